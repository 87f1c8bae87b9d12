/*
 * Carries no data; receivers react only to the event's type.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 糖化血红蛋白信息修改事件
 * <p>
 * 添加、删除等
 */
public class HemoglobinModifiedEvent {

    public HemoglobinModifiedEvent() {

    }
}
