/*
 * Response shape for an article's comments. A code and message wrap a DataBean whose Comments list
 * holds top-level comments. Each comment carries its author's name and avatar, the article id,
 * ready-made relative-time text, and a ToComments list of LoreCommentsToCommentsInfo items. The -1
 * default code and the empty lists let a fresh object be walked without null checks.
 */
package com.obrinor.tangmeng.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章评论列表（按Id从新到旧），每条评论带着它的回复
 */
public class LoreCommentsInfo {
    private int Code = -1;
    private Object Message;
    private DataBean Data = new DataBean();

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object message) {
        Message = message;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public static class DataBean {
        /**
         * Shares its name with the String field in CommentsBean: here it is the list of comments,
         * while there it is one comment's text.
         */
        private List<CommentsBean> Comments = new ArrayList<>();

        public List<CommentsBean> getComments() {
            return Comments;
        }

        public void setComments(List<CommentsBean> comments) {
            Comments = comments;
        }

        public static class CommentsBean {
            private int Id;
            private String Comments;
            private int UserId;
            private String UserName;
            private String Face;
            private int LoreId;
            /**
             * Held as ready-made text; nothing here derives it from a timestamp, so it cannot be
             * recomputed or used for sorting locally.
             */
            private String TimeAgo;
            /**
             * Replies use their own type, and starting with an empty list lets a comment with no
             * replies be handled without a null check.
             */
            private List<LoreCommentsToCommentsInfo> ToComments = new ArrayList<>();

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public String getComments() {
                return Comments;
            }

            public void setComments(String comments) {
                Comments = comments;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int userId) {
                UserId = userId;
            }

            public String getUserName() {
                return UserName;
            }

            public void setUserName(String userName) {
                UserName = userName;
            }

            public String getFace() {
                return Face;
            }

            public void setFace(String face) {
                Face = face;
            }

            public int getLoreId() {
                return LoreId;
            }

            public void setLoreId(int loreId) {
                LoreId = loreId;
            }

            public String getTimeAgo() {
                return TimeAgo;
            }

            public void setTimeAgo(String timeAgo) {
                TimeAgo = timeAgo;
            }

            public List<LoreCommentsToCommentsInfo> getToComments() {
                return ToComments;
            }

            public void setToComments(List<LoreCommentsToCommentsInfo> toComments) {
                ToComments = toComments;
            }
        }
    }
}
