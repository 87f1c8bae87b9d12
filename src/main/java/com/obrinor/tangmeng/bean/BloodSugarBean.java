/*
 * Holds one record: Id and UserId, Time and DateTime strings, a TimePoint code, a Memo, the
 * measured Value and a Level. BloodSugarCurveInfo keeps a list of these.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * fields makes earlier serialized copies fail to load.
 */
public class BloodSugarBean implements Serializable {
    private int Id;
    private int UserId;
    private String Time;
    private String DateTime;
    private int TimePoint;
    private String Memo;
    private double Value;
    /**
     * Being public, Level can be assigned directly, bypassing setLevel; both paths write the same
     * field.
     */
    public int Level;//血糖等级（低，高，正常）

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        this.DateTime = dateTime;
    }

    public int getTimePoint() {
        return TimePoint;
    }

    public void setTimePoint(int timePoint) {
        this.TimePoint = timePoint;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        this.Memo = memo;
    }

    public double getValue() {
        return Value;
    }

    public void setValue(double value) {
        this.Value = value;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int value) {
        this.Level = value;
    }
}
