/*
 * Event carrying the new type as an int code; the codes are not defined here.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 用户糖尿病类型修改事件
 */
public class UserDiseaseTypeEvent {
    private int type;

    public UserDiseaseTypeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
