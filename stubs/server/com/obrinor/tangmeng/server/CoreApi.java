/* Part of the stand-in backend: the core endpoints (the latest app version and its package file). */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

class CoreApi {
    static void register(Store store) {
        // "AppVersion" rows: AppVersionInfo.DataBean without ApkUrl and ApkSize; each package is served at /files/<ApkName>.
        Store.Table versions = store.seedTable("AppVersion", "app_version.json");
        for (JsonObject v : versions.rows) {
            try {
                byte[] apk = Files.readAllBytes(Paths.get("stubs/server/seed", v.get("ApkName").getAsString()));
                store.files.put(v.get("ApkName").getAsString(), apk);
                v.addProperty("ApkSize", String.valueOf(apk.length));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        Backend.route("App/QueryAppVersion", req -> {
            JsonObject latest = null;
            for (JsonObject v : versions.rows) {
                if (latest == null || compare(v.get("AppVersion").getAsString(), latest.get("AppVersion").getAsString()) > 0) {
                    latest = v;
                }
            }
            if (latest == null) {
                return Backend.fail(1, "没有版本信息");
            }
            JsonObject data = latest.deepCopy();
            data.addProperty("ApkUrl", "http://" + req.header("Host") + "/files/" + latest.get("ApkName").getAsString());
            return Backend.ok(data);
        });
    }

    /** Compares "2.1.10" and "2.1.4" part by part, as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
