/*
 * Models the blood-pressure response in three levels. The envelope holds Code and Message;
 * DataBeanX holds MinDate and a list of day groups; each DataBean day group holds its DateTime and
 * a list of BloodPressBean readings. MyRecordBloodPressListAdapter uses the day groups as its
 * groups and the readings as their children. Only BloodPressBean implements Serializable; the
 * outer levels do not.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 血压记录（按天分组，分页）
 */
public class BloodPressStateInfo {

    /**
     * Starts at -1, so an envelope whose Code was never set reads -1 rather than 0.
     */
    private int Code = -1;
    private Object Message;
    private DataBeanX Data;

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

    public DataBeanX getData() {
        return Data;
    }

    public void setData(DataBeanX Data) {
        this.Data = Data;
    }

    /**
     * Inner payload: MinDate plus the list of day groups the adapter displays.
     */
    public static class DataBeanX {

        private String MinDate;
        private List<DataBean> Data;

        public String getMinDate() {
            return MinDate;
        }

        public void setMinDate(String MinDate) {
            this.MinDate = MinDate;
        }

        public List<DataBean> getData() {
            return Data;
        }

        public void setData(List<DataBean> Data) {
            this.Data = Data;
        }

        public static class DataBean {

            /**
             * The adapter shows the first ten characters of this string as the group header, so it
             * needs at least ten characters.
             */
            private String DateTime;
            /**
             * Readings for this group; getChildrenCount takes its size, so it must not be null.
             */
            private List<BloodPressBean> List;

            public String getDateTime() {
                return DateTime;
            }

            public void setDateTime(String DateTime) {
                this.DateTime = DateTime;
            }

            public List<BloodPressBean> getList() {
                return List;
            }

            public void setList(List<BloodPressBean> List) {
                this.List = List;
            }

            /**
             * One reading; the adapter shows Time, ValueSS and ValueSZ joined by a slash with
             * "mmHg", and Memo.
             */
            public static class BloodPressBean implements Serializable {

                private int Id;
                private int UserId;
                private String DateTime;
                private String Time;
                /**
                 * ValueSS and ValueSZ are whole numbers, e.g. 130 and 85 display as "130/85 mmHg".
                 */
                private int ValueSS;
                private int ValueSZ;
                private String Memo;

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

                public int getValueSS() {
                    return ValueSS;
                }

                public void setValueSS(int ValueSS) {
                    this.ValueSS = ValueSS;
                }

                public int getValueSZ() {
                    return ValueSZ;
                }

                public void setValueSZ(int ValueSZ) {
                    this.ValueSZ = ValueSZ;
                }

                public String getMemo() {
                    return Memo;
                }

                public void setMemo(String Memo) {
                    this.Memo = Memo;
                }
            }
        }
    }
}
