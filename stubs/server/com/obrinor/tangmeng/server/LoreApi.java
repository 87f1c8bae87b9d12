/* Part of the stand-in backend: the lore endpoints (articles by category, likes, favourites, comments). */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class LoreApi {
    static final int PAGE = 10;
    static final String TIME = "yyyy-MM-dd'T'HH:mm:ss";

    static void register(Store store) {
        Store.Table lores = store.seedTable("Lore", "lore.json");
        Store.Table comments = store.table("LoreComment");
        Store.Table likes = store.table("LoreLike");
        Store.Table favorites = store.table("LoreFavorite");

        // 一类文章的一页：MinId 给出时取更旧的，MaxId 给出时取更新的，都没有时取最新的；按 Id 从新到旧
        Backend.route("Lore/QueryLoresByRange", req -> {
            int category = req.getInt("categoryId", 0);
            int minId = req.getInt("MinId", 0);
            int maxId = req.getInt("MaxId", 0);
            List<JsonObject> all = lores.where(r -> r.get("CategoryId").getAsInt() == category);
            all.sort(Comparator.comparingInt((JsonObject r) -> r.get("Id").getAsInt()).reversed());
            List<JsonObject> page = new ArrayList<>();
            JsonArray banners = new JsonArray();
            for (JsonObject r : all) {
                int id = r.get("Id").getAsInt();
                if (minId > 0 ? id < minId : id > maxId) {
                    page.add(r);
                }
                if (r.get("IsBanner").getAsBoolean()) {
                    banners.add(summary(r));
                }
            }
            // 取更新的时从 MaxId 往上接，不留空档
            page = minId == 0 && maxId > 0 ? page.subList(Math.max(0, page.size() - PAGE), page.size()) : page.subList(0, Math.min(PAGE, page.size()));
            JsonArray list = new JsonArray();
            for (JsonObject r : page) {
                list.add(summary(r));
            }
            JsonObject data = new JsonObject();
            data.addProperty("MaxId", page.isEmpty() ? 0 : page.get(0).get("Id").getAsInt());
            data.addProperty("MinId", page.isEmpty() ? 0 : page.get(page.size() - 1).get("Id").getAsInt());
            data.add("BannerLores", banners);
            data.add("Lores", list);
            return Backend.ok(data);
        });

        Backend.route("Lore/QueryLoreById", req -> {
            JsonObject lore = lores.find(req.getInt("id", 0));
            if (lore == null) {
                return Backend.fail(1, "文章不存在");
            }
            int userId = req.getInt("userId", 0);
            lore.addProperty("ReadingCount", lore.get("ReadingCount").getAsInt() + 1);
            JsonObject data = lore.deepCopy();
            JsonObject other = new JsonObject();
            other.addProperty("IsLike", mark(likes, lore, userId) == null ? 0 : 1);
            other.addProperty("IsFavorite", mark(favorites, lore, userId) == null ? 0 : 1);
            other.addProperty("LikeCount", likes.where(r -> sameLore(r, lore)).size());
            other.addProperty("CommentsCount", comments.where(r -> sameLore(r, lore)).size());
            data.add("OtherInfo", other);
            return Backend.ok(data);
        });

        // type=1 点赞；isCancel=true 取消点赞
        Backend.route("Lore/LoreClick", req -> {
            JsonObject lore = lores.find(req.getInt("loreId", 0));
            int userId = req.getInt("userId", 0);
            if (lore == null || userId <= 0 || req.getInt("type", 0) != 1) {
                return Backend.fail(1, "参数错误");
            }
            return toggle(likes, lore, userId, !"true".equalsIgnoreCase(req.get("isCancel")));
        });
        Backend.route("Lore/AddLoreFavorite", req -> toggle(favorites, lores.find(req.getInt("loreId", 0)), req.getInt("userId", 0), true));
        Backend.route("Lore/RemoveLoreFavorite", req -> toggle(favorites, lores.find(req.getInt("loreId", 0)), req.getInt("userId", 0), false));

        // 一篇文章的评论（不含回复），按 Id 从新到旧，MinId 给出时取比它更旧的一页；每条带着它的回复
        Backend.route("Lore/QueryLoreCommentsByRange", req -> {
            int loreId = req.getInt("id", 0);
            int minId = req.getInt("MinId", 0);
            List<JsonObject> top = comments.where(r -> r.get("LoreId").getAsInt() == loreId && r.get("TargetCommentsId").getAsInt() == 0
                    && (minId == 0 || r.get("Id").getAsInt() < minId));
            Collections.reverse(top);
            JsonArray list = new JsonArray();
            for (JsonObject c : top.subList(0, Math.min(PAGE, top.size()))) {
                JsonObject item = withTimeAgo(c);
                JsonArray replies = new JsonArray();
                for (JsonObject r : comments.where(r -> r.get("TargetCommentsId").getAsInt() == c.get("Id").getAsInt())) {
                    replies.add(withTimeAgo(r));
                }
                item.add("ToComments", replies);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("Comments", list);
            return Backend.ok(data);
        });

        // 发表评论（targetCommentsId=0）或回复某条评论及其中某人（targetUserId）
        Backend.route("Lore/AddLoreComment", req -> {
            JsonObject user = store.table("User").find(req.getInt("userId", 0));
            JsonObject lore = lores.find(req.getInt("loreId", 0));
            int target = req.getInt("targetCommentsId", 0);
            JsonObject parent = comments.find(target);
            String text = req.get("comments") == null ? "" : req.get("comments").trim();
            if (user == null) {
                return Backend.fail(2, "请先登录");
            }
            if (lore == null || text.isEmpty() || target != 0 && (parent == null || !sameLore(parent, lore))) {
                return Backend.fail(1, "参数错误");
            }
            JsonObject targetUser = store.table("User").find(req.getInt("targetUserId", 0));
            JsonObject row = new JsonObject();
            row.addProperty("Comments", text);
            row.addProperty("UserId", user.get("Id").getAsInt());
            row.add("UserName", user.get("UserName"));
            row.add("Face", user.get("Face"));
            row.add("LoreId", lore.get("Id"));
            row.addProperty("TargetCommentsId", target);
            row.addProperty("TargetUserId", targetUser == null ? 0 : targetUser.get("Id").getAsInt());
            row.add("TargetUserName", targetUser == null ? null : targetUser.get("UserName"));
            row.addProperty("CreateTime", new SimpleDateFormat(TIME).format(new Date()));
            return Backend.ok(withTimeAgo(comments.insert(row)));
        });
    }

    private static boolean sameLore(JsonObject row, JsonObject lore) {
        return row.get("LoreId").getAsInt() == lore.get("Id").getAsInt();
    }

    private static JsonObject mark(Store.Table table, JsonObject lore, int userId) {
        List<JsonObject> found = table.where(r -> sameLore(r, lore) && r.get("UserId").getAsInt() == userId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds or removes the user's mark (like, favourite) on the article; doing it twice fails. */
    private static JsonObject toggle(Store.Table table, JsonObject lore, int userId, boolean add) {
        if (lore == null || userId <= 0) {
            return Backend.fail(1, "参数错误");
        }
        JsonObject mark = mark(table, lore, userId);
        if (add == (mark != null)) {
            return Backend.fail(2, add ? "已经标记过了" : "没有标记过");
        }
        if (add) {
            JsonObject row = new JsonObject();
            row.add("LoreId", lore.get("Id"));
            row.addProperty("UserId", userId);
            table.insert(row);
        } else {
            table.remove(mark.get("Id").getAsInt());
        }
        return Backend.ok(null);
    }

    /** A copy of the article without its content, as the list shows it. */
    private static JsonObject summary(JsonObject lore) {
        JsonObject s = lore.deepCopy();
        s.remove("Content");
        return s;
    }

    private static JsonObject withTimeAgo(JsonObject comment) {
        JsonObject c = comment.deepCopy();
        long minutes;
        try {
            minutes = (System.currentTimeMillis() - new SimpleDateFormat(TIME).parse(c.get("CreateTime").getAsString()).getTime()) / 60000;
        } catch (ParseException e) {
            minutes = 0;
        }
        c.addProperty("TimeAgo", minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前");
        return c;
    }
}
