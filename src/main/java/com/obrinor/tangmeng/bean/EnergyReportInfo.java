/*
 * Wraps one report as a Code, a Message and a single DataBean holding a user's height, weight, an
 * int intensity, four totals and three numbered groups of the same four values. Four total setters
 * round what they receive, while every other setter stores its argument unchanged, so a total read
 * back can differ from the value passed in. The DataBean is created eagerly, so getData is
 * non-null until setData(null).
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;

public class EnergyReportInfo {

    /**
     * Defaults to -1 instead of 0, so an instance whose code was never set reads -1.
     */
    private int Code = -1;
    /**
     * Created up front so callers can read fields off getData without a null check; its numbers
     * all start at 0.
     */
    private DataBean Data = new DataBean();
    private Object Message;

    public int getCode () {
        return Code;
    }

    public void setCode (int Code) {
        this.Code = Code;
    }

    public DataBean getData () {
        return Data;
    }

    public void setData (DataBean Data) {
        this.Data = Data;
    }

    public Object getMessage () {
        return Message;
    }

    public void setMessage (Object Message) {
        this.Message = Message;
    }

    /**
     * Only this nested class implements Serializable, so a DataBean can go through Java
     * serialization on its own, while writing the outer EnergyReportInfo with ObjectOutputStream
     * throws NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private int Id;
        private int UserId;
        private double Height;
        private double Weight;
        private int Intensity;
        private double TotalRl;
        private double TotalTshhw;
        private double TotalZf;
        private double TotalDbz;
        private double Rl1;
        private double Tshhw1;
        private double Zf1;
        private double Dbz1;
        private double Rl2;
        private double Tshhw2;
        private double Zf2;
        private double Dbz2;
        private double Rl3;
        private double Tshhw3;
        private double Zf3;
        private double Dbz3;

        public int getId () {
            return Id;
        }

        public void setId (int Id) {
            this.Id = Id;
        }

        public int getUserId () {
            return UserId;
        }

        public void setUserId (int UserId) {
            this.UserId = UserId;
        }

        public double getHeight () {
            return Height;
        }

        public void setHeight (double Height) {
            this.Height = Height;
        }

        public double getWeight () {
            return Weight;
        }

        public void setWeight (double Weight) {
            this.Weight = Weight;
        }

        public int getIntensity () {
            return Intensity;
        }

        public void setIntensity (int Intensity) {
            this.Intensity = Intensity;
        }

        public double getTotalRl () {
            return TotalRl;
        }

        // rounded to a whole number
        public void setTotalRl (double TotalRl) {
            // Math.round returns a long using half-up rounding, e.g. 1234.5 becomes 1235 and
            // 1234.4 becomes 1234; the cast turns it back into a double for the field.
            this.TotalRl = (double) Math.round(TotalRl);
        }

        public double getTotalTshhw () {
            return TotalTshhw;
        }

        // rounded to one decimal place
        public void setTotalTshhw (double TotalTshhw) {
            // The cast binds to the rounded long before dividing, so the division by 10 is done in
            // double: 12.34 gives 123.4, rounds to 123, then 12.3; dividing the long by 10 instead
            // would truncate to 12.
            this.TotalTshhw = (double) Math.round(TotalTshhw * 10) / 10;
        }

        public double getTotalZf () {
            return TotalZf;
        }

        // rounded to one decimal place
        public void setTotalZf (double TotalZf) {
            // Same scale, round and unscale steps as setTotalTshhw, e.g. 45.67 becomes 456.7,
            // rounds to 457, then 45.7.
            this.TotalZf = (double) Math.round(TotalZf * 10) / 10;
        }

        public double getTotalDbz () {
            return TotalDbz;
        }

        // rounded to one decimal place
        public void setTotalDbz (double TotalDbz) {
            // Same steps again; a value already at one decimal, such as 8.2, becomes 82, rounds to
            // 82 and comes back as 8.2.
            this.TotalDbz = (double) Math.round(TotalDbz * 10) / 10;
        }

        public double getRl1 () {
            return Rl1;
        }

        /**
         * The numbered fields from here on are stored exactly as given, with no rounding.
         */
        public void setRl1 (double Rl1) {
            this.Rl1 = Rl1;
        }

        public double getTshhw1 () {
            return Tshhw1;
        }

        public void setTshhw1 (double Tshhw1) {
            this.Tshhw1 = Tshhw1;
        }

        public double getZf1 () {
            return Zf1;
        }

        public void setZf1 (double Zf1) {
            this.Zf1 = Zf1;
        }

        public double getDbz1 () {
            return Dbz1;
        }

        public void setDbz1 (double Dbz1) {
            this.Dbz1 = Dbz1;
        }

        public double getRl2 () {
            return Rl2;
        }

        public void setRl2 (double Rl2) {
            this.Rl2 = Rl2;
        }

        public double getTshhw2 () {
            return Tshhw2;
        }

        public void setTshhw2 (double Tshhw2) {
            this.Tshhw2 = Tshhw2;
        }

        public double getZf2 () {
            return Zf2;
        }

        public void setZf2 (double Zf2) {
            this.Zf2 = Zf2;
        }

        public double getDbz2 () {
            return Dbz2;
        }

        public void setDbz2 (double Dbz2) {
            this.Dbz2 = Dbz2;
        }

        public double getRl3 () {
            return Rl3;
        }

        public void setRl3 (double Rl3) {
            this.Rl3 = Rl3;
        }

        public double getTshhw3 () {
            return Tshhw3;
        }

        public void setTshhw3 (double Tshhw3) {
            this.Tshhw3 = Tshhw3;
        }

        public double getZf3 () {
            return Zf3;
        }

        public void setZf3 (double Zf3) {
            this.Zf3 = Zf3;
        }

        public double getDbz3 () {
            return Dbz3;
        }

        public void setDbz3 (double Dbz3) {
            this.Dbz3 = Dbz3;
        }
    }
}
