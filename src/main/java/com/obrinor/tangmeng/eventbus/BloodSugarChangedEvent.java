/*
 * Carries an id, a time point and a value as mutable fields; all three read 0 until their setters
 * are called, and no range is checked.
 */
package com.obrinor.tangmeng.eventbus;

public class BloodSugarChangedEvent {
    private int id;
    private int timePoint;
    private double value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(int timePoint) {
        this.timePoint = timePoint;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
