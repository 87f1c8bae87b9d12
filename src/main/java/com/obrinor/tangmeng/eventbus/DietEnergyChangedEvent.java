/*
 * Has no fields; the event's type alone is the whole message.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 今日饮食热量变化事件
 */
public class DietEnergyChangedEvent {

    public DietEnergyChangedEvent() {

    }
}
