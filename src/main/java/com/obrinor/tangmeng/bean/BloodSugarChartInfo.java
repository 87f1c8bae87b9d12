/*
 * Holds a Code that starts at -1 and one eagerly created DataBean summarising a user's
 * measurements between Begin and End. The DataBean keeps a count, EAG and HbA1c values, normal,
 * high and low counts and percentages, a PercentBase, and three tables of string rows. Both
 * classes are Serializable and only store what their setters receive.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of this object also writes the three lists, so a list passed to a setter must
 * itself be Serializable, as ArrayList is, or writing fails with NotSerializableException.
 */
public class BloodSugarChartInfo implements Serializable {
    /**
     * Starts at -1, so an unset Code reads -1 rather than 0.
     */
    private int Code = -1;
    /**
     * Created eagerly, so getData() is non-null unless setData(null) is called.
     */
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

    /**
     * Nothing here keeps NormalCount, HighCount and LowCount summing to MeasureCount, or ties the
     * three percentages to the counts or to PercentBase; each value is stored as given.
     */
    public static class DataBean implements Serializable {
        private int UserId;
        private String Begin;
        private String End;
        private int MeasureCount;
        private double EAG;
        private double HbA1c;
        private double NormalPercent;
        private double HighPercent;
        private double LowPercent;
        private int NormalCount;
        private int HighCount;
        private int LowCount;
        private int PercentBase;
        /**
         * Each table is a list of rows, and each row is a list of strings, so numbers arrive as
         * text and need parsing. All three start as empty ArrayLists, so iterating them before
         * data is set yields nothing; passing null to a setter undoes that.
         */
        private List<List<String>> AverageValues = new ArrayList<List<String>>();
        private List<List<String>> MaxMinValues = new ArrayList<List<String>>();
        /**
         * Rows are positional, so reading a column relies on index order, and a short row throws
         * IndexOutOfBoundsException on get.
         */
        private List<List<String>> DetailList = new ArrayList<List<String>>();//当前页的血糖数据[[serialnum,datetime,value,level]item1,item2]
        /**
         * Defaults to false and is not derived from MeasureCount or the tables, so a count above 0
         * with HasData false is possible.
         */
        private boolean HasData;//是否有数据

        public int getPercentBase() {
            return PercentBase;
        }

        public void setPercentBase(int PercentBase) {
            this.PercentBase = PercentBase;
        }

        public boolean isHasData() {
            return HasData;
        }

        public void setHasData(boolean HasData) {
            this.HasData = HasData;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int UserId) {
            this.UserId = UserId;
        }

        public String getBegin() {
            return Begin;
        }

        public void setBegin(String Begin) {
            this.Begin = Begin;
        }

        public String getEnd() {
            return End;
        }

        public void setEnd(String End) {
            this.End = End;
        }

        public int getMeasureCount() {
            return MeasureCount;
        }

        public void setMeasureCount(int MeasureCount) {
            this.MeasureCount = MeasureCount;
        }

        public double getEAG() {
            return EAG;
        }

        public void setEAG(double EAG) {
            this.EAG = EAG;
        }

        public double getHbA1c() {
            return HbA1c;
        }

        public void setHbA1c(double HbA1c) {
            this.HbA1c = HbA1c;
        }

        public double getNormalPercent() {
            return NormalPercent;
        }

        public void setNormalPercent(double NormalPercent) {
            this.NormalPercent = NormalPercent;
        }

        public double getHighPercent() {
            return HighPercent;
        }

        public void setHighPercent(double HighPercent) {
            this.HighPercent = HighPercent;
        }

        public double getLowPercent() {
            return LowPercent;
        }

        public void setLowPercent(double LowPercent) {
            this.LowPercent = LowPercent;
        }

        public int getNormalCount() {
            return NormalCount;
        }

        public void setNormalCount(int NormalCount) {
            this.NormalCount = NormalCount;
        }

        public int getHighCount() {
            return HighCount;
        }

        public void setHighCount(int HighCount) {
            this.HighCount = HighCount;
        }

        public int getLowCount() {
            return LowCount;
        }

        public void setLowCount(int LowCount) {
            this.LowCount = LowCount;
        }

        public List<List<String>> getAverageValues() {
            return AverageValues;
        }

        public void setAverageValues(List<List<String>> AverageValues) {
            this.AverageValues = AverageValues;
        }

        public List<List<String>> getMaxMinValues() {
            return MaxMinValues;
        }

        public void setMaxMinValues(List<List<String>> MaxMinValues) {
            this.MaxMinValues = MaxMinValues;
        }

        public List<List<String>> getDetailList() {
            return DetailList;
        }

        public void setDetailList(List<List<String>> DetailList) {
            this.DetailList = DetailList;
        }
    }
}
