/* Part of the stand-in backend: the records endpoints (HbA1c, blood pressure, examination sheets, image upload). */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class RecordsApi {

    /** Rows of the user, newest first by the given keys, then by Id. */
    static List<JsonObject> ofUser(Store.Table t, int userId, String... keys) {
        List<JsonObject> rows = t.where(r -> r.get("UserId").getAsInt() == userId);
        Comparator<JsonObject> c = Comparator.comparing(r -> "");
        for (String k : keys) {
            c = c.thenComparing(r -> r.has(k) && !r.get(k).isJsonNull() ? r.get(k).getAsString() : "");
        }
        rows.sort(c.thenComparing(r -> r.get("Id").getAsInt()).reversed());
        return rows;
    }

    /** The user's row with that id, or null. */
    static JsonObject own(Store.Table t, Req req, String idName) {
        JsonObject row = t.find(req.getInt(idName, 0));
        return row != null && row.get("UserId").getAsInt() == req.getInt("userId", 0) ? row : null;
    }

    static void register(Store store) {
        Store.Table hemoglobin = store.table("Hemoglobin");
        Store.Table pressure = store.table("BloodPressure");
        Store.Table exams = store.table("Examination");

        // [最近一次糖化血红蛋白, 检查单张数, 最近一次血压]
        Backend.route("User/QueryUserAdditionInfo", req -> {
            int userId = req.getInt("userId", 0);
            List<JsonObject> h = ofUser(hemoglobin, userId, "DateString");
            List<JsonObject> p = ofUser(pressure, userId, "DateTime", "Time");
            List<String> data = new ArrayList<>();
            data.add(h.isEmpty() ? "0" : String.valueOf(h.get(0).get("Value").getAsDouble()));
            data.add(String.valueOf(ofUser(exams, userId).size()));
            data.add(p.isEmpty() ? "" : p.get(0).get("ValueSS").getAsInt() + "/" + p.get(0).get("ValueSZ").getAsInt());
            return Backend.ok(data);
        });

        Backend.route("User/QueryHemoglobin", req -> Backend.ok(ofUser(hemoglobin, req.getInt("userId", 0), "DateString")));
        Backend.route("User/CreateHemoglobin", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("UserId", req.getInt("userId", 0));
            row.addProperty("Value", req.getDouble("value", 0));
            row.addProperty("DateString", req.get("datetime"));
            return Backend.ok(hemoglobin.insert(row));
        });
        Backend.route("User/ChangeHemoglobin", req -> {
            JsonObject row = own(hemoglobin, req, "Id");
            if (row == null) {
                return Backend.fail(1, "记录不存在");
            }
            row.addProperty("Value", req.getDouble("value", 0));
            row.addProperty("DateString", req.get("datetime"));
            return Backend.ok(row);
        });
        Backend.route("User/RemoveHemoglobin", req -> {
            JsonObject row = own(hemoglobin, req, "Id");
            return row != null && hemoglobin.remove(row.get("Id").getAsInt()) ? Backend.ok(null) : Backend.fail(1, "记录不存在");
        });

        // 血压：DateTime 为 "yyyy-MM-dd HH:mm:ss"，存为日期 DateTime 与时间 Time（"HH:mm"）
        Backend.route("BloodPressure/RecordBloodPressure", req -> {
            JsonObject in = req.json().getAsJsonObject();
            String dateTime = in.get("DateTime").getAsString();
            JsonObject row = new JsonObject();
            int id = in.has("Id") ? in.get("Id").getAsInt() : 0;
            if (id > 0) {
                row = pressure.find(id);
                if (row == null || row.get("UserId").getAsInt() != in.get("UserId").getAsInt()) {
                    return Backend.fail(1, "记录不存在");
                }
            }
            row.addProperty("UserId", in.get("UserId").getAsInt());
            row.addProperty("DateTime", dateTime.substring(0, 10));
            row.addProperty("Time", dateTime.substring(11, 16));
            row.addProperty("ValueSS", in.get("ValueSS").getAsInt());
            row.addProperty("ValueSZ", in.get("ValueSZ").getAsInt());
            row.add("Memo", in.get("Memo"));
            return Backend.ok(id > 0 ? row : pressure.insert(row));
        });
        Backend.route("BloodPressure/RemoveBloodPressure", req -> {
            JsonObject row = own(pressure, req, "Id");
            return row != null && pressure.remove(row.get("Id").getAsInt()) ? Backend.ok(null) : Backend.fail(1, "记录不存在");
        });

        Backend.route("User/QueryExaminationsByUserId", req -> Backend.ok(ofUser(exams, req.getInt("userId", 0), "CreateTime")));
        Backend.route("User/QueryExaminationsById", req -> {
            JsonObject row = own(exams, req, "id");
            return row == null ? Backend.fail(1, "检查单不存在") : Backend.ok(row);
        });
        Backend.route("User/AddExamination", req -> {
            JsonObject in = req.json().getAsJsonObject();
            in.remove("Id");
            numberImages(exams, in);
            return Backend.ok(exams.insert(in));
        });
        Backend.route("User/EditExamination", req -> {
            JsonObject in = req.json().getAsJsonObject();
            JsonObject row = exams.find(in.get("Id").getAsInt());
            if (row == null || row.get("UserId").getAsInt() != in.get("UserId").getAsInt()) {
                return Backend.fail(1, "检查单不存在");
            }
            numberImages(exams, in);
            for (String k : new String[]{"CreateTime", "Description", "ExaminationImage"}) {
                row.add(k, in.get(k));
            }
            return Backend.ok(row);
        });
        Backend.route("User/RemoveExamination", req -> {
            JsonObject row = own(exams, req, "id");
            return row != null && exams.remove(row.get("Id").getAsInt()) ? Backend.ok(null) : Backend.fail(1, "检查单不存在");
        });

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

    /** Gives the sheet's new images (Id 0) ids after the largest one stored. */
    private static void numberImages(Store.Table exams, JsonObject in) {
        int max = 0;
        for (JsonObject r : exams.rows) {
            for (JsonElement i : r.getAsJsonArray("ExaminationImage")) {
                max = Math.max(max, i.getAsJsonObject().get("Id").getAsInt());
            }
        }
        if (!in.has("ExaminationImage") || in.get("ExaminationImage").isJsonNull()) {
            in.add("ExaminationImage", new JsonArray());
        }
        for (JsonElement i : in.getAsJsonArray("ExaminationImage")) {
            if (i.getAsJsonObject().get("Id").getAsInt() == 0) {
                i.getAsJsonObject().addProperty("Id", ++max);
            }
        }
    }
}
