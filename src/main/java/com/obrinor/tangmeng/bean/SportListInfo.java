/*
 * Response wrapper for a list of sport entries. Code defaults to -1, Message holds any object, and
 * Data starts as an empty ArrayList of DataBean, so iterating getData() on a new instance runs
 * zero times. Unlike SportInfo, neither this class nor its DataBean is Serializable.
 */
package com.obrinor.tangmeng.bean;

import java.util.ArrayList;
import java.util.List;

public class SportListInfo {

    private int Code=-1;
    private Object Message;
    /**
     * getData returns the live list and setData stores the given reference, so callers share one
     * list with this object; passing null makes later iteration throw.
     */
    private List<DataBean> Data=new ArrayList<>();

    public int getCode() {
        return Code;
    }

    /**
     * The parameter shadows the field, which is why this.Code is needed for the assignment to
     * reach the field.
     */
    public void setCode(int Code) {
        this.Code = Code;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private int Id;
        private String ImgId;
        private int UserId;
        private String CategoryName;
        private String SportName;
        private int Duration;
        /**
         * HeatConsumption is a double here, so a value such as 12.5 keeps its fraction; SportData
         * and SportInfo.DataBean hold it as an int, and an explicit cast into them truncates 12.5
         * to 12.
         */
        private double HeatConsumption;
        private String StartTime;
        private String SportDay;
        private String Memo;
        /**
         * Step and IsWalk are plain ints defaulting to 0; IsWalk's getter returns the number
         * unchanged, so any int can come back.
         */
        private int Step;
        private int IsWalk;
        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getImgId() {
            return ImgId;
        }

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

        public double getHeatConsumption() {
            return HeatConsumption;
        }

        public void setHeatConsumption(double HeatConsumption) {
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

        public void setMemo(String Memo) {
            this.Memo = Memo;
        }

        public int getStep() {
            return Step;
        }

        public void setStep(int step) {
            Step = step;
        }

        public int getIsWalk() {
            return IsWalk;
        }

        public void setIsWalk(int isWalk) {
            IsWalk = isWalk;
        }
    }
}
