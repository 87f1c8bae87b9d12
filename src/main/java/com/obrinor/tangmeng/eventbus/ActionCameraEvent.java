/*
 * Event carrying a captured photo's location string plus an integer action code, both fixed at
 * construction.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 拍照得到图片事件
 */
public class ActionCameraEvent {
    private String uri;
    private int action;

    public ActionCameraEvent(String uri, int action) {
        this.uri = uri;
        this.action = action;
    }

    public String getUri() {
        return uri;
    }
}
