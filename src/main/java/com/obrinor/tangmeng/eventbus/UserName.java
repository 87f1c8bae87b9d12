/*
 * Event carrying the new nickname string, fixed at construction.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 用户昵称修改事件
 */
public class UserName {
    private String name;

    public UserName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
