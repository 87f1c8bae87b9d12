/*
 * Holds one drug-schedule record as a plain data object: an outer wrapper with a status code, a
 * message and a payload, and the payload with drug fields plus two lists of time and day entries.
 * Every member is read and written through a matching getter and setter, with no checks,
 * conversions or shared state between them. The payload is created eagerly so it can be read
 * before anything is set, while its two lists start null until a setter fills them.
 */
package com.obrinor.tangmeng.bean;

import java.util.List;

public class UserDrugDetailInfo {

    /**
     * Starts at -1, so an instance whose code was never set can be told apart from one given a
     * value of 0 or above.
     */
    private int Code = -1;
    /**
     * Created eagerly, so getData() returns an empty payload rather than null unless setData(null)
     * is called.
     */
    private DataBean Data = new DataBean();
    /**
     * Typed as Object, so any value can be stored; callers must check its type before casting.
     */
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

        private int Id;
        private int DrugId;
        private int UserId;
        private String DrugName;
        private String DrugTradeName;
        /**
         * Stored as a float, so fractional amounts such as 0.5 are kept, with the usual binary
         * rounding on values like 0.1.
         */
        private float Dosage;
        private String Unit;
        /**
         * Start and end dates are kept as raw strings; nothing here parses them or checks that the
         * start comes before the end.
         */
        private String StartDate;
        private String EndDate;
        private String Memo;
        private int Remind;
        private int IsActive;
        private int IsDeleted;
        /**
         * Both lists have no initializer and stay null until their setters run, so callers must
         * null-check before iterating.
         */
        private List<UserDrugTimeBean> UserDrugTime;
        private List<UserDrugDayBean> UserDrugDay;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getDrugId() {
            return DrugId;
        }

        public void setDrugId(int DrugId) {
            this.DrugId = DrugId;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getDrugName() {
            return DrugName;
        }

        public void setDrugName(String DrugName) {
            this.DrugName = DrugName;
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

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String Memo) {
            this.Memo = Memo;
        }

        /**
         * Returns the raw int flag; because the return type is not boolean, java.beans
         * introspection does not treat this or the other is-prefixed int accessors as property
         * getters.
         */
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

        public int isIsDeleted() {
            return IsDeleted;
        }

        public void setIsDeleted(int IsDeleted) {
            this.IsDeleted = IsDeleted;
        }

        public List<UserDrugTimeBean> getUserDrugTime() {
            return UserDrugTime;
        }

        public void setUserDrugTime(List<UserDrugTimeBean> UserDrugTime) {
            this.UserDrugTime = UserDrugTime;
        }

        public List<UserDrugDayBean> getUserDrugDay() {
            return UserDrugDay;
        }

        public void setUserDrugDay(List<UserDrugDayBean> UserDrugDay) {
            this.UserDrugDay = UserDrugDay;
        }

        public static class UserDrugTimeBean {

            private int Id;
            private int UserDrugId;
            private String Time;

            @Override
            public String toString() {
                // Time is wrapped in single quotes while the numbers are not: Id=1, UserDrugId=5,
                // Time=08:00 gives UserDrugTimeBean{Id=1, UserDrugId=5, Time='08:00'}, and a null
                // Time prints as 'null'.
                return "UserDrugTimeBean{" +
                        "Id=" + Id +
                        ", UserDrugId=" + UserDrugId +
                        ", Time='" + Time + '\'' +
                        '}';
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public int getUserDrugId() {
                return UserDrugId;
            }

            public void setUserDrugId(int UserDrugId) {
                this.UserDrugId = UserDrugId;
            }

            public String getTime() {
                return Time;
            }

            public void setTime(String Time) {
                this.Time = Time;
            }
        }

        public static class UserDrugDayBean {

            private int Id;
            private int UserDrugId;
            private int Day;
            private int IsActive;

            @Override
            public String toString() {
                // All four fields print unquoted: Id=2, UserDrugId=5, Day=3, IsActive=1 gives
                // UserDrugDayBean{Id=2, UserDrugId=5, Day=3, IsActive=1}.
                return "UserDrugDayBean{" +
                        "Id=" + Id +
                        ", UserDrugId=" + UserDrugId +
                        ", Day=" + Day +
                        ", IsActive=" + IsActive +
                        '}';
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public int getUserDrugId() {
                return UserDrugId;
            }

            public void setUserDrugId(int UserDrugId) {
                this.UserDrugId = UserDrugId;
            }

            public int getDay() {
                return Day;
            }

            public void setDay(int Day) {
                this.Day = Day;
            }

            public int isIsActive() {
                return IsActive;
            }

            public void setIsActive(int IsActive) {
                this.IsActive = IsActive;
            }
        }
    }
}
