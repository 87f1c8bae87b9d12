/*
 * Holds a blood sugar log response in three nested levels: the wrapper's Code and Message, a
 * DataBean with a MinDate string and a list of DataBeans, and for each DataBeans a DateTime string
 * and a list of ListBean readings. A reading carries ids, date and time strings, an int TimePoint
 * with its TimePointName, a double Value, an Object Memo and an int Level. Reaching one reading
 * takes getData().getData().get(i).getList().get(j).
 */
package com.obrinor.tangmeng.bean;

import java.util.ArrayList;
import java.util.List;

public class LogBloodSugarInfo {

    /**
     * Starts at -1 rather than 0 until setCode runs.
     */
    private int Code = -1;
    private Object Message;
    /**
     * Built up front, and it builds its own empty list, so getData().getData() is non-null on a
     * fresh instance.
     */
    private DataBean Data = new DataBean();

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        /**
         * Kept as a raw string; nothing here parses it or checks it against the dates in Data.
         */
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
             * Unlike the outer lists, this field starts null, so getList() on a DataBeans that
             * never received setList returns null and must be checked before iterating. The field
             * shares the name List with its type; Java keeps type and variable names apart, so
             * List<ListBean> still resolves to java.util.List.
             */
            private List<ListBean> List;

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
                private int UserId;
                private String DateTime;
                private String Time;
                /**
                 * TimePoint and TimePointName are set separately; neither setter derives one from
                 * the other.
                 */
                private int TimePoint;
                private double Value;
                private Object Memo;
                private int Level;
                private String TimePointName;

                public int getId() {
                    return Id;
                }

                public void setId(int Id) {
                    this.Id = Id;
                }

                public int getUserId() {
                    return UserId;
                }

                public void setUserId(int UserId) {
                    this.UserId = UserId;
                }

                public String getDateTime() {
                    return DateTime;
                }

                public void setDateTime(String DateTime) {
                    this.DateTime = DateTime;
                }

                public String getTime() {
                    return Time;
                }

                public void setTime(String Time) {
                    this.Time = Time;
                }

                public int getTimePoint() {
                    return TimePoint;
                }

                public void setTimePoint(int TimePoint) {
                    this.TimePoint = TimePoint;
                }

                public double getValue() {
                    return Value;
                }

                public void setValue(double Value) {
                    this.Value = Value;
                }

                public Object getMemo() {
                    return Memo;
                }

                public void setMemo(Object Memo) {
                    this.Memo = Memo;
                }

                public int getLevel() {
                    return Level;
                }

                public void setLevel(int Level) {
                    this.Level = Level;
                }

                public String getTimePointName() {
                    return TimePointName;
                }

                public void setTimePointName(String TimePointName) {
                    this.TimePointName = TimePointName;
                }
            }
        }
    }
}
