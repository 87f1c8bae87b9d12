/*
 * Response to posting a comment or reply, with an int Code defaulting to -1, a Message typed as
 * Object, and a typed DataBean.
 */
package com.obrinor.tangmeng.bean;

/**
 * 发表评论或回复的返回，Data为保存后的评论
 */
public class AddCommentsInfo {
    private int Code = -1;
    private Object Message;
    private DataBean Data;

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

    /**
     * Declares no members, so Data carries exactly the fields of LoreCommentsToCommentsInfo.
     */
    public static class DataBean extends LoreCommentsToCommentsInfo {
    }
}
