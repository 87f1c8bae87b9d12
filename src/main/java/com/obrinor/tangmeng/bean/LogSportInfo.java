/*
 * Holds a sport log response nested as the wrapper's Code and Message, a DataBean with a MinDate
 * string and a list of DataBeans, and per DataBeans a DateTime string and a list of ListBean
 * entries. Each entry records ids, an ImgId string, category and sport names, an int Duration, a
 * double HeatConsumption, start time and day strings, an Object Memo, an int Step count and an int
 * IsWalk. As in LogDietInfo, every list level starts empty, so walking getData().getData() and
 * getList() on a fresh instance meets no null.
 */
package com.obrinor.tangmeng.bean;

import java.util.ArrayList;
import java.util.List;

public class LogSportInfo {

    /**
     * Reads -1 until setCode is called.
     */
    private int Code = -1;
    /**
     * Eagerly built so getData() is non-null on a fresh instance; setData(null) would change that.
     */
    private DataBean Data = new DataBean();
    private Object Message;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public static class DataBean {

        private String MinDate;
        private List<DataBeans> Data = new ArrayList<>();

        public String getMinDate() {
            return MinDate;
        }

        public void setMinDate(String MinDate) {
            this.MinDate = MinDate;
        }

        public List<DataBeans> getData() {
            return Data;
        }

        public void setData(List<DataBeans> Data) {
            this.Data = Data;
        }

        public static class DataBeans {

            private String DateTime;
            /**
             * Empty by default; setList keeps the caller's list itself, so later edits to that
             * list appear through getList. The field is named after its type, which Java allows
             * because types and variables live in separate namespaces.
             */
            private List<ListBean> List = new ArrayList<>();

            public String getDateTime() {
                return DateTime;
            }

            public void setDateTime(String DateTime) {
                this.DateTime = DateTime;
            }

            public List<ListBean> getList() {
                return List;
            }

            public void setList(List<ListBean> List) {
                this.List = List;
            }

            public static class ListBean {

                private int Id;
                /**
                 * ImgId is a String while Id and UserId are ints; its setter assigns without this
                 * since the lowercase parameter does not hide the field.
                 */
                private String ImgId;

                private int UserId;
                private String CategoryName;
                private String SportName;

                /**
                 * Duration is a whole int while HeatConsumption is a double; no code here computes
                 * one from the other, so each must be set.
                 */
                private int Duration;
                private double HeatConsumption;

                /**
                 * StartTime and SportDay are raw strings, stored without parsing or format checks.
                 */
                private String StartTime;
                private String SportDay;

                private Object Memo;
                /**
                 * Step and IsWalk are plain ints; an entry never given them reports 0 for both,
                 * and nothing here ties one to the other.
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

                public void setImgId(String imgId) {
                    ImgId = imgId;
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

                public Object getMemo() {
                    return Memo;
                }

                public void setMemo(Object Memo) {
                    this.Memo = Memo;
                }

                public int getStep() {
                    return Step;
                }

                public void setStep(int Step) {
                    this.Step = Step;
                }

                public int getIsWalk() {
                    return IsWalk;
                }

                public void setIsWalk(int IsWalk) {
                    this.IsWalk = IsWalk;
                }
            }
        }
    }
}
