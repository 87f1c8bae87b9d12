/*
 * Code defaults to -1 and Data to an empty DataBean, so a new instance reports the unset code and
 * still has a body whose ints are 0 and whose strings are null. The setters replace each part
 * wholesale without checks. Neither class declares serialVersionUID, so the JVM derives one from
 * each class's structure.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;

/**
 * Response wrapper for one sport entry. Both it and its DataBean are Serializable.
 */
public class SportInfo implements Serializable {

    /**
     * Code stays -1 until setCode runs, which tells an unset status apart from a real one such as
     * 0.
     */
    private int Code = -1;
    /**
     * Because the class is Serializable, Message must hold null or a Serializable object when an
     * instance is written, or ObjectOutputStream throws NotSerializableException.
     */
    private Object Message;
    /**
     * Built eagerly so getData() returns a usable object before anything sets it; setData can
     * still put null here.
     */
    private DataBean Data=new DataBean();

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object message) {
        Message = message;
    }

    /**
     * DataBean has the same fields as SportData, but it is a separate type.
     */
    public static class DataBean implements Serializable {
        private int Id;
        private String ImgId;
        private int UserId;
        private String CategoryName;
        private String SportName;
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

        /**
         * The parameter has the same name as the field, so this. is required; without it the
         * assignment would write the parameter to itself and leave the field unchanged.
         */
        public void setImgId(String ImgId) {
            this.ImgId = ImgId;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getCategoryName() {
            return CategoryName;
        }

        public void setCategoryName(String CategoryName) {
            this.CategoryName = CategoryName;
        }

        public String getSportName() {
            return SportName;
        }

        public void setSportName(String SportName) {
            this.SportName = SportName;
        }

        public int getDuration() {
            return Duration;
        }

        public void setDuration(int Duration) {
            this.Duration = Duration;
        }

        public int getHeatConsumption() {
            return HeatConsumption;
        }

        public void setHeatConsumption(int HeatConsumption) {
            this.HeatConsumption = HeatConsumption;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getSportDay() {
            return SportDay;
        }

        public void setSportDay(String SportDay) {
            this.SportDay = SportDay;
        }

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String memo) {
            Memo = memo;
        }
    }
}
