/*
 * Carries a gender int; the no-argument constructor leaves it at 0 until setgender is called.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 用户性别设置事件
 */
public class UserSexEvent {
    private int gender;

    public UserSexEvent() {

    }

    public UserSexEvent(int gender) {

        this.gender = gender;
    }

    public int getgender() {
        return gender;
    }

    public void setgender(int gender) {
        this.gender = gender;
    }
}
