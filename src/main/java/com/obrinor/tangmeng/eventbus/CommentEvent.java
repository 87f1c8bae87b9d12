/*
 * Carries a comment id, a user id and a user name, all fixed by the constructor; there are no
 * setters, so an instance cannot be changed after it is built.
 */
package com.obrinor.tangmeng.eventbus;

public class CommentEvent {

    private int TargetCommentsId;
    private int TargetUserId;
    private String TargetUserName;

    public CommentEvent(int targetCommentsId, int targetUserId, String targetUserName) {
        TargetCommentsId = targetCommentsId;
        TargetUserId = targetUserId;
        TargetUserName = targetUserName;
    }

    public int getTargetUserId() {
        return TargetUserId;
    }

    public int getTargetCommentsId() {
        return TargetCommentsId;
    }

    public String getTargetUserName() {
        return TargetUserName;
    }
}
