/*
 * Event carrying a list of chosen image locations and an action code; the list reference is stored
 * as passed, so later changes the sender makes to it show through.
 */
package com.obrinor.tangmeng.eventbus;

import java.util.List;

/**
 * 从相册选择多张图片事件
 */
public class ActionMultiPhotoEvent {
    private List<String> uris;
    private int action;

    public ActionMultiPhotoEvent(List<String> uris, int action) {
        this.uris = uris;
        this.action = action;
    }

    public List<String> getUris() {
        return uris;
    }
}
