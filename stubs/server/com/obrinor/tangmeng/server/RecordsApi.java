/* Part of the stand-in backend: the records endpoints (HbA1c, blood pressure, examination sheets, image upload). */
package com.obrinor.tangmeng.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class RecordsApi {
    static void register(Store store) {
        // 每个文件存入 store.files，答 "原图地址,缩略图地址"（缩略图为同一内容的另一名字）
        Backend.route("Image/UploadImages", req -> {
            if (req.files.isEmpty()) {
                return Backend.fail(1, "没有图片");
            }
            String base = "http://" + req.header("Host") + "/files/";
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : req.files) {
                String name = req.getInt("userId", 0) + "_" + (store.files.size() + 1) + "_" + f.getKey();
                store.files.put(name, f.getValue());
                store.files.put("s_" + name, f.getValue());
                out.add(base + name + "," + base + "s_" + name);
            }
            return Backend.ok(out);
        });
    }
}
