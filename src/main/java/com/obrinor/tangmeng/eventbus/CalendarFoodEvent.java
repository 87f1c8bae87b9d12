/*
 * Event carrying one selected date string; nothing here checks its format, so senders must keep to
 * it.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 日历选择日期事件，日期为 yyyy-MM-dd
 */
public class CalendarFoodEvent {
    private String dataString;

    public CalendarFoodEvent(String dataString) {
        this.dataString = dataString;
    }

    public String getDataString() {
        return dataString;
    }
}
