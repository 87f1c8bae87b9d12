/* Part of the stand-in backend: the account endpoints ("User" rows: UserInfo.DataBean's fields plus "Password"). */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class AccountApi {
    /** Channel: 1 phone, 2 QQ, 3 WeChat. Status: 1 profile incomplete, 2 normal. Locked accounts: table "LockedUser", keyed by user Id. */
    static void register(Store store) {
        Store.Table users = store.table("User");
        Store.Table codes = store.table("ValidateCode");

        Backend.route("User/Login", req -> {
            JsonObject body = req.json().getAsJsonObject();
            JsonObject u = byMobile(users, str(body, "Mobile"));
            if (u == null) {
                return Backend.fail(1, "用户不存在");
            }
            if (!str(u, "Password").equals(str(body, "Password"))) {
                return Backend.fail(2, "密码错误");
            }
            if (store.table("LockedUser").find(u.get("Id").getAsInt()) != null) {
                return Backend.fail(3, "账号被锁定");
            }
            return Backend.ok(answer(u));
        });
        Backend.route("User/LoginByQQ", req -> thirdParty(users, 2, req.get("openid")));
        Backend.route("User/LoginByWeixin", req -> thirdParty(users, 3, req.get("openid")));

        Backend.route("User/IsMobileExisted", req ->
                byMobile(users, req.get("mobile")) != null ? Backend.fail(1, "手机号已注册") : Backend.ok(null));
        Backend.route("User/SendValidateCode", req -> {
            String mobile = req.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return Backend.fail(1, "手机号错误");
            }
            String code = String.valueOf(1000 + new Random().nextInt(9000));
            for (JsonObject old : codes.where(r -> mobile.equals(str(r, "Mobile")))) {
                codes.remove(old.get("Id").getAsInt());
            }
            JsonObject row = new JsonObject();
            row.addProperty("Mobile", mobile);
            row.addProperty("Code", code);
            codes.insert(row);
            // No SMS is sent here. The code is printed to this process's standard output, so a
            // tester reads it from the console, while the app's real servers deliver it to the
            // phone by text message.
            System.out.println("SMS to " + mobile + ": " + code);
            return Backend.ok(null);
        });
        Backend.route("User/CheckValidateCode", req -> {
            if (!codeMatches(codes, req.get("mobile"), req.get("validateCode"))) {
                return Backend.fail(2, "验证码错误");
            }
            return byMobile(users, req.get("mobile")) != null ? Backend.fail(1, "手机号已注册") : Backend.ok(null);
        });
        // The account-creating call of RegisterPwdFragment
        Backend.route("User/Register", req -> {
            String mobile = req.get("mobile");
            if (!codeMatches(codes, mobile, req.get("validateCode"))) {
                return Backend.fail(2, "验证码错误");
            }
            if (byMobile(users, mobile) != null) {
                return Backend.fail(1, "手机号已注册");
            }
            JsonObject u = newUser(1);
            u.addProperty("Mobile", mobile);
            u.addProperty("Password", req.get("password"));
            insertUser(users, u);
            return Backend.ok(answer(u));
        });
        Backend.route("User/CompleteRegister", req -> {
            JsonObject body = req.json().getAsJsonObject();
            JsonObject u = users.find(body.get("Id").getAsInt());
            if (u == null) {
                return Backend.fail(1, "用户不存在");
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (!e.getKey().equals("Password") && !e.getValue().isJsonNull()) {
                    u.add(e.getKey(), e.getValue());
                }
            }
            u.addProperty("Status", 2);
            return Backend.ok(answer(u));
        });
        Backend.route("User/ResetPassword", req -> {
            String mobile = req.get("mobile");
            if (!codeMatches(codes, mobile, req.get("ValidateCode"))) {
                return Backend.fail(2, "验证码错误");
            }
            JsonObject u = byMobile(users, mobile);
            if (u == null) {
                return Backend.fail(1, "用户不存在");
            }
            u.addProperty("Password", req.get("password"));
            return Backend.ok(null);
        });
        Backend.route("User/ChangePassword", req -> {
            JsonObject u = users.find(req.getInt("userId", 0));
            if (u == null) {
                return Backend.fail(1, "用户不存在");
            }
            if (!str(u, "Password").equals(req.get("oldPassword"))) {
                return Backend.fail(2, "当前密码错误");
            }
            u.addProperty("Password", req.get("newPassword"));
            return Backend.ok(null);
        });
        Backend.route("User/ChangeUserName", req -> set(users, req.getInt("userId", 0), "UserName", req.get("userName")));
        Backend.route("User/ChangeGender", req -> set(users, req.getInt("userId", 0), "Gender", req.getInt("gender", 1)));
        Backend.route("User/ChangeLocation", req -> {
            set(users, req.getInt("userId", 0), "Province", req.get("province"));
            return set(users, req.getInt("userId", 0), "City", req.get("City"));
        });
        Backend.route("User/UpdateDiseaseType", req -> set(users, req.getInt("id", 0), "DiseaseType", req.getInt("diseaseType", 0)));
        Backend.route("User/ChangeHeightWeight", req -> {
            set(users, req.getInt("userId", 0), "Height", req.getDouble("height", 0));
            return set(users, req.getInt("userId", 0), "Weight", req.getDouble("weight", 0));
        });
        Backend.route("User/UpdateSugarTarget", req -> {
            int id = req.getInt("userId", 0);
            for (String k : new String[]{"PPBGLow", "PPBGHigh", "PPBSLow", "PPBSHigh"}) {
                set(users, id, k, req.getDouble(k, 0));
            }
            return users.find(id) == null ? Backend.fail(1, "用户不存在") : Backend.ok(null);
        });
        Backend.route("User/AddFeedback", req -> {
            JsonObject body = req.json().getAsJsonObject();
            if (str(body, "Message").isEmpty()) {
                return Backend.fail(1, "反馈内容为空");
            }
            return Backend.ok(store.table("Feedback").insert(body).get("Id"));
        });
    }

    private static Object thirdParty(Store.Table users, int channel, String openid) {
        if (openid == null || openid.isEmpty()) {
            return Backend.fail(1, "登录失败");
        }
        List<JsonObject> found = users.where(r -> num(r, "Channel", 0) == channel && openid.equals(str(r, "ReferenceId")));
        JsonObject u = found.isEmpty() ? null : found.get(0);
        if (u == null) {
            u = newUser(channel);
            u.addProperty("ReferenceId", openid);
            insertUser(users, u);
        }
        return Backend.ok(answer(u));
    }

    private static JsonObject newUser(int channel) {
        JsonObject u = new JsonObject();
        u.addProperty("Channel", channel);
        u.addProperty("Status", 1);
        u.addProperty("IsActive", 1);
        u.addProperty("AppToken", UUID.randomUUID().toString());
        u.addProperty("UUID", UUID.randomUUID().toString());
        u.addProperty("PPBGLow", 4.4);
        u.addProperty("PPBGHigh", 6.1);
        u.addProperty("PPBSLow", 4.4);
        u.addProperty("PPBSHigh", 7.8);
        return u;
    }

    /** Adds a new user row and gives it its own TangId, the number the health record shows, from its Id. */
    private static void insertUser(Store.Table users, JsonObject u) {
        users.insert(u);
        u.addProperty("TangId", 100000 + u.get("Id").getAsInt());
    }

    /** The row as the app sees it: without the password. */
    private static JsonObject answer(JsonObject u) {
        JsonObject a = u.deepCopy();
        a.remove("Password");
        return a;
    }

    private static Object set(Store.Table users, int id, String key, Object value) {
        JsonObject u = users.find(id);
        if (u == null) {
            return Backend.fail(1, "用户不存在");
        }
        u.add(key, Backend.GSON.toJsonTree(value));
        return Backend.ok(null);
    }

    private static JsonObject byMobile(Store.Table users, String mobile) {
        List<JsonObject> found = users.where(r -> mobile != null && mobile.equals(str(r, "Mobile")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean codeMatches(Store.Table codes, String mobile, String code) {
        return code != null && !codes.where(r -> str(r, "Mobile").equals(mobile) && str(r, "Code").equals(code)).isEmpty();
    }

    private static int num(JsonObject o, String key, int dflt) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? dflt : e.getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
