/*
 * Response shape for a single blood-sugar reading. A code and message wrap one DataBean holding
 * the value, a time-point code, date and time strings, a memo and a level. Unlike the journal
 * responses, Data is not created up front, so getData() returns null until a response or setter
 * supplies it, and callers must check it first.
 */
package com.obrinor.tangmeng.bean;

/**
 * 单条血糖记录的返回（QueryBloodSugar、RecordBloodSugarNew）
 */
public class SugarInfo {
    private int Code = -1;
    private Object Message;
    private DataBean Data;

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
        private int Id;
        private int UserId;
        /**
         * Date and Time are kept as separate strings; nothing here combines or parses them.
         */
        private String DateTime;
        private String Time;
        /**
         * Integer code for the point in the day the reading belongs to; the meaning of each code
         * is not defined here.
         */
        private int TimePoint;
        private double Value;
        private String Memo;
        /**
         * Integer level stored as given; no thresholds over Value are applied here.
         */
        private int Level;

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

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String Memo) {
            this.Memo = Memo;
        }

        public int getLevel() {
            return Level;
        }

        public void setLevel(int Level) {
            this.Level = Level;
        }
    }
}
