/*
 * Response with Code defaulting to -1, a Message typed as Object, and a list of Serializable
 * DataBean records. Each record has an Id, UserId, a double Value and a DateString.
 * RecordHemoglobinListViewAdapter shows Value with " %" and DateString unchanged.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 糖化血红蛋白记录列表
 */
public class HemoglobinListInfo {

    private int Code = -1;
    private Object Message;
    private List<DataBean> Data;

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

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean implements Serializable {

        private int Id;
        private int UserId;
        /**
         * A double, so concatenation always prints a decimal point, e.g. 7 becomes "7.0".
         */
        private double Value;
        private String DateString;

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

        public double getValue() {
            return Value;
        }

        public void setValue(double Value) {
            this.Value = Value;
        }

        public String getDateString() {
            return DateString;
        }

        public void setDateString(String DateString) {
            this.DateString = DateString;
        }
    }
}
