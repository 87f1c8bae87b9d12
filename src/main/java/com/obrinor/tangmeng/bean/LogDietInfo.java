/*
 * Holds a diet log response nested as the wrapper's Code and Message, a DataBean with a MinDate
 * string and a list of DataBeans, and per DataBeans a DateTime string and a list of ListBean
 * entries. Each entry names a diet and pairs four recorded values Rl, Tshhw, Zf and Dbz with four
 * matching Target values. Every list level starts empty, so getData().getData() and each getList()
 * return non-null lists until a setter passes null.
 */
package com.obrinor.tangmeng.bean;

import java.util.ArrayList;
import java.util.List;

public class LogDietInfo {

    /**
     * -1 by default rather than the 0 Java would give an int.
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

        /**
         * MinDate is kept as an unparsed string.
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
             * Initialised to an empty list, unlike the same field in LogBloodSugarInfo, so a
             * DataBeans without setList returns an empty list. The field name List matches its
             * type; Java resolves the type and the variable separately.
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

                private String DietName;
                private double Rl;
                private double Tshhw;
                private double Zf;
                private double Dbz;
                /**
                 * Each Target value sits beside its recorded counterpart but is stored
                 * independently; nothing here compares them or computes a difference, e.g. Rl 1800
                 * with TargetRl 2000 stays as two plain numbers.
                 */
                private double TargetRl;
                private double TargetTshhw;
                private double TargetZf;
                private double TargetDbz;

                public String getDietName() {
                    return DietName;
                }

                public void setDietName(String DietName) {
                    this.DietName = DietName;
                }

                public double getRl() {
                    return Rl;
                }

                public void setRl(double Rl) {
                    this.Rl = Rl;
                }

                public double getTshhw() {
                    return Tshhw;
                }

                public void setTshhw(double Tshhw) {
                    this.Tshhw = Tshhw;
                }

                public double getZf() {
                    return Zf;
                }

                public void setZf(double Zf) {
                    this.Zf = Zf;
                }

                public double getDbz() {
                    return Dbz;
                }

                public void setDbz(double Dbz) {
                    this.Dbz = Dbz;
                }

                public double getTargetRl() {
                    return TargetRl;
                }

                /**
                 * These setters assign without this because the parameter starts lowercase and so
                 * does not hide the field.
                 */
                public void setTargetRl(double targetRl) {
                    TargetRl = targetRl;
                }

                public double getTargetTshhw() {
                    return TargetTshhw;
                }

                public void setTargetTshhw(double targetTshhw) {
                    TargetTshhw = targetTshhw;
                }

                public double getTargetZf() {
                    return TargetZf;
                }

                public void setTargetZf(double targetZf) {
                    TargetZf = targetZf;
                }

                public double getTargetDbz() {
                    return TargetDbz;
                }

                public void setTargetDbz(double targetDbz) {
                    TargetDbz = targetDbz;
                }
            }
        }
    }
}
