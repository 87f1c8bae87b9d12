/*
 * Holds the user id, message text, a memo and attached images as ImageData. All fields stay at 0
 * or null until set, and nothing here validates them.
 */
package com.obrinor.tangmeng.bean;

import java.util.List;

/**
 * 意见反馈请求
 */
public class FeedBackInfo {
    private int UserId;
    private String Message;
    private String Memo;
    private List<ImageData> FeedbackImage;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public List<ImageData> getFeedbackImage() {
        return FeedbackImage;
    }

    public void setFeedbackImage(List<ImageData> FeedbackImage) {
        this.FeedbackImage = FeedbackImage;
    }
}
