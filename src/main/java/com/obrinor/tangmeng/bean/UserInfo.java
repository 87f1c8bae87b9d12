/*
 * Holds a user profile as a plain serializable data object: an outer wrapper with a status code, a
 * message and a payload, and the payload with account, contact, body-measure, range and total
 * fields. Each field is only stored and returned by its getter and setter; nothing is computed,
 * converted or validated. Both the wrapper and the payload implement Serializable, so the whole
 * graph can be written with Java serialization as long as the Message value is serializable too.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;

/**
 * 用户信息
 */

public class UserInfo implements Serializable {

    /**
     * Defaults to -1 so an unset code differs from any value of 0 or above.
     */
    private int Code = -1;
    /**
     * Unlike the payload field of the drug-detail wrapper, this starts null, so getData() returns
     * null until setData is called.
     */
    private DataBean Data;
    /**
     * Typed as Object; Java serialization of this wrapper throws NotSerializableException if it
     * holds a value whose class is not Serializable.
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

    /**
     * No serialVersionUID is declared here or on the wrapper, so the JVM derives one from the
     * class shape; adding, removing or retyping a field changes it and makes earlier serialized
     * copies fail to read with InvalidClassException.
     */
    public static class DataBean implements Serializable {

        private int Id;
        private int TangId;
        private int Channel;
        private String Mobile;
        private String Password;
        /**
         * The token and its expiry are both plain strings; nothing here compares the expiry with
         * the current time.
         */
        private String AppToken;
        private String TokenExpiredDate;
        private String UserName;
        private String City;
        private String Province;
        /**
         * Height, weight and the count below are doubles and default to 0.0, so an unset
         * measurement reads as zero rather than as missing.
         */
        private double Height;
        private int DiseaseType;
        private double Weight;
        private double HemoglobinCount;
        private String Face;
        private String ReferenceId;
        private int Status;
        private int IsActive;
        private int Gender;
        /**
         * Kept as a single string, not split into numbers, so any format the caller sets is passed
         * through unchanged.
         */
        private String BloodPressure;
        private int DeviceType;
        private int ExaminationCount;


        /**
         * Kept as a string; nothing here generates it or checks its format.
         */
        private String UUID;
        private String Birthday;

        /**
         * An int with default 0, so a user with no target set reads as a zero-step target.
         */
        private int TargetStep;

        /**
         * Each Low/High pair is set independently, and no setter checks that the low bound stays
         * at or below the high one.
         */
        private double PPBGLow;
        private double PPBGHigh;

        private double PPBSLow;
        private double PPBSHigh;

        private int HasEnergyReport;

        public String getBloodPressure() {
            return BloodPressure;
        }

        /**
         * The parameter name differs from the field only in case, so the plain assignment writes
         * the field without needing this.
         */
        public void setBloodPressure(String bloodPressure) {
            BloodPressure = bloodPressure;
        }

        public int getDeviceType() {
            return DeviceType;
        }

        public void setDeviceType(int DeviceType) {
            this.DeviceType = DeviceType;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public String getPassword() {
            return Password;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public double getHeight() {
            return Height;
        }

        public void setHeight(double Height) {
            this.Height = Height;
        }

        public double getWeight() {
            return Weight;
        }

        public void setWeight(double Weight) {
            this.Weight = Weight;
        }

        public int getDiseaseType() {
            return DiseaseType;
        }

        public void setDiseaseType(int DiseaseType) {
            this.DiseaseType = DiseaseType;
        }

        public int getExaminationCount() {
            return ExaminationCount;
        }

        public void setExaminationCount(int ExaminationCount) {
            this.ExaminationCount = ExaminationCount;
        }

        public double getHemoglobinCount() {
            return HemoglobinCount;
        }

        public void setHemoglobinCount(double HemoglobinCount) {
            this.HemoglobinCount = HemoglobinCount;
        }

        public String getFace() {
            return Face;
        }

        public void setFace(String Face) {
            this.Face = Face;
        }

        public String getReferenceId() {
            return ReferenceId;
        }

        public void setReferenceId(String ReferenceId) {
            this.ReferenceId = ReferenceId;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        /**
         * Returns the int flag as stored; with an int return type, java.beans introspection does
         * not see this is-prefixed method as a getter.
         */
        public int isIsActive() {
            return IsActive;
        }

        public void setIsActive(int IsActive) {
            this.IsActive = IsActive;
        }

        public int getGender() {
            return Gender;
        }

        public void setGender(int Gender) {
            this.Gender = Gender;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getProvince() {
            return Province;
        }

        public void setProvince(String Province) {
            this.Province = Province;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public String getAppToken() {
            return AppToken;
        }

        public void setAppToken(String AppToken) {
            this.AppToken = AppToken;
        }

        public String getTokenExpiredDate() {
            return TokenExpiredDate;
        }

        public void setTokenExpiredDate(String TokenExpiredDate) {
            this.TokenExpiredDate = TokenExpiredDate;
        }

        public String getUUID() {
            return UUID;
        }

        public void setUUID(String UUID) {
            this.UUID = UUID;
        }

        public int getTargetStep() {
            return TargetStep;
        }

        public void setTargetStep(int targetStep) {
            TargetStep = targetStep;
        }

        public int getTangId() {
            return TangId;
        }

        public void setTangId(int tangId) {
            TangId = tangId;
        }

        public double getPPBGLow() {
            return PPBGLow;
        }

        public void setPPBGLow(double PPBGLow) {
            this.PPBGLow = PPBGLow;
        }

        public double getPPBGHigh() {
            return PPBGHigh;
        }

        public void setPPBGHigh(double PPBGHigh) {
            this.PPBGHigh = PPBGHigh;
        }

        public double getPPBSLow() {
            return PPBSLow;
        }

        public void setPPBSLow(double PPBSLow) {
            this.PPBSLow = PPBSLow;
        }

        public double getPPBSHigh() {
            return PPBSHigh;
        }

        public void setPPBSHigh(double PPBSHigh) {
            this.PPBSHigh = PPBSHigh;
        }

        public int getHasEnergyReport() {
            return HasEnergyReport;
        }

        public void setHasEnergyReport(int hasEnergyReport) {
            HasEnergyReport = hasEnergyReport;
        }

        /**
         * Declared after the methods; like the other doubles these totals read 0.0 until their
         * setters run.
         */
        private double TotalRl;
        private double TotalTshhw;
        private double TotalZf;
        private double TotalDbz;

        public double getTotalRl() {
            return TotalRl;
        }

        public void setTotalRl(double totalRl) {
            TotalRl = totalRl;
        }

        public double getTotalTshhw() {
            return TotalTshhw;
        }

        public void setTotalTshhw(double totalTshhw) {
            TotalTshhw = totalTshhw;
        }

        public double getTotalZf() {
            return TotalZf;
        }

        public void setTotalZf(double totalZf) {
            TotalZf = totalZf;
        }

        public double getTotalDbz() {
            return TotalDbz;
        }

        public void setTotalDbz(double totalDbz) {
            TotalDbz = totalDbz;
        }

    }
}
