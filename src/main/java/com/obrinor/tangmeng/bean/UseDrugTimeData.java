/*
 * Pairs an id with a time-of-day string; Time is stored as given, with no format check here.
 */
package com.obrinor.tangmeng.bean;

/**
 * 一天中的一个用药时间 (保存用药时提交)
 */
public class UseDrugTimeData {
    private int Id;
    private String Time;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }
}
