/*
 * Response shape for the glycated-value journal, laid out like the examination journal. A code and
 * message wrap a DataBean that holds the earliest date and a list of date groups, and each group
 * holds entries with a numeric Value and its own DateTime. The -1 default code and the empty lists
 * let a caller walk groups and entries without null checks until a setter stores null.
 */
package com.obrinor.tangmeng.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录-糖化（QueryJournal type=3）
 */
public class LogSugarStateInfo {
    /**
     * Stays -1 until a response code is stored.
     */
    private int Code = -1;
    private Object Message;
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

        /**
         * The group's DateTime is the group label; it is separate from the per-entry DateTime in
         * ListBean.
         */
        public static class DataBeans {
            private String DateTime;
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
                private int UserId;
                /**
                 * Per-entry timestamp string, kept as received; nothing here parses it.
                 */
                private String DateTime;
                /**
                 * A double, so a reading such as 6.5 keeps its fraction; no unit is recorded here.
                 */
                private double Value;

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

                public double getValue() {
                    return Value;
                }

                public void setValue(double Value) {
                    this.Value = Value;
                }
            }
        }
    }
}
