/*
 * Serializable record of one sport entry: ids, category and sport names, Duration and
 * HeatConsumption as ints, and StartTime and SportDay kept as strings with no parsing or checks.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field or public method makes previously serialized instances fail to
 * deserialize with InvalidClassException.
 */
public class SportData implements Serializable {
    private int Id;
    private String ImgId;
    private int UserId;
    private String CategoryName;
    private String SportName;
    /**
     * HeatConsumption is an int here, while SportListInfo.DataBean stores it as a double, so
     * copying a value from there into this field needs a cast.
     */
    private int Duration;
    private int HeatConsumption;
    private String StartTime;
    private String SportDay;
    private String Memo;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getImgId() {
        return ImgId;
    }

    public void setImgId(String imgId) {
        ImgId = imgId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getSportName() {
        return SportName;
    }

    public void setSportName(String sportName) {
        SportName = sportName;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public int getHeatConsumption() {
        return HeatConsumption;
    }

    public void setHeatConsumption(int heatConsumption) {
        HeatConsumption = heatConsumption;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getSportDay() {
        return SportDay;
    }

    public void setSportDay(String sportDay) {
        SportDay = sportDay;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }
}
