/*
 * Wraps the comment object passed to the constructor, keeping that same reference without copying
 * it.
 */
package com.obrinor.tangmeng.eventbus;

import com.obrinor.tangmeng.bean.AddCommentsInfo;

public class LoreCommentsAddEvent {

    private AddCommentsInfo.DataBean comment;

    public LoreCommentsAddEvent(AddCommentsInfo.DataBean comment) {
        this.comment = comment;
    }

    public AddCommentsInfo.DataBean getComment() {
        return comment;
    }
}
