/*
 * Response shape for a user's medication plans. A code and message wrap a DataBean holding two
 * independent lists: drug plans and reminder alarms. Every class in this tree implements
 * Serializable, so the whole object can be serialized in one piece; any field added later must
 * also be serializable, or writing fails with NotSerializableException. Data starts non-null and
 * both lists start empty, so a fresh object can be walked without null checks.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户的用药计划及其提醒 (QueryUserDrugList); 整个传给 DrugAlarmService
 */
public class UserDrugInfo implements Serializable {
    private int Code = -1;
    /**
     * Declared as Object, so serializing the whole response succeeds only when the value stored
     * here is itself serializable.
     */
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

    public static class DataBean implements Serializable {
        /**
         * No field links Drugs to Alarms, so matching an alarm to a drug has to happen outside
         * this class.
         */
        private List<DrugsBean> Drugs = new ArrayList<>();
        private List<AlarmsBean> Alarms = new ArrayList<>();

        public List<DrugsBean> getDrugs() {
            return Drugs;
        }

        public void setDrugs(List<DrugsBean> Drugs) {
            this.Drugs = Drugs;
        }

        public List<AlarmsBean> getAlarms() {
            return Alarms;
        }

        public void setAlarms(List<AlarmsBean> Alarms) {
            this.Alarms = Alarms;
        }

        public static class DrugsBean implements Serializable {
            private int Id;
            private String DrugTradeName;
            /**
             * A float dose, so a value like 1.5 keeps its fraction; Unit holds the unit text
             * separately.
             */
            private float Dosage;
            private String Unit;
            /**
             * TimeLeft and Time are both ready-made strings; nothing here computes one from the
             * other.
             */
            private String TimeLeft;
            private String Time;
            /**
             * Remind and IsActive are ints, yet their getters use the is prefix; bean
             * introspection expects is-getters to return boolean, so it will not treat these as
             * properties, while field-based JSON mapping is unaffected.
             */
            private int Remind;
            private int IsActive;
            /**
             * Start and end dates are raw strings; EndDate starts null, and nothing here sets a
             * default.
             */
            private String StartDate;
            private String EndDate;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getDrugTradeName() {
                return DrugTradeName;
            }

            public void setDrugTradeName(String DrugTradeName) {
                this.DrugTradeName = DrugTradeName;
            }

            public float getDosage() {
                return Dosage;
            }

            public void setDosage(float Dosage) {
                this.Dosage = Dosage;
            }

            public String getUnit() {
                return Unit;
            }

            public void setUnit(String Unit) {
                this.Unit = Unit;
            }

            public String getTimeLeft() {
                return TimeLeft;
            }

            public void setTimeLeft(String TimeLeft) {
                this.TimeLeft = TimeLeft;
            }

            public String getTime() {
                return Time;
            }

            public void setTime(String Time) {
                this.Time = Time;
            }

            public int isRemind() {
                return Remind;
            }

            public void setRemind(int Remind) {
                this.Remind = Remind;
            }

            public int isIsActive() {
                return IsActive;
            }

            public void setIsActive(int IsActive) {
                this.IsActive = IsActive;
            }

            public String getStartDate() {
                return StartDate;
            }

            public void setStartDate(String StartDate) {
                this.StartDate = StartDate;
            }

            public String getEndDate() {
                return EndDate;
            }

            public void setEndDate(String EndDate) {
                this.EndDate = EndDate;
            }
        }

        /**
         * Title and Text are plain strings, and FirstAt is a time held as a string, so a consumer
         * must parse it before using it as a time.
         */
        public static class AlarmsBean implements Serializable {
            private int Id;
            private String Title;
            private String Text;
            private String FirstAt;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getText() {
                return Text;
            }

            public void setText(String Text) {
                this.Text = Text;
            }

            public String getFirstAt() {
                return FirstAt;
            }

            public void setFirstAt(String FirstAt) {
                this.FirstAt = FirstAt;
            }
        }
    }
}
