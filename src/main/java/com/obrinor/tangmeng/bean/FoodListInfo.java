/*
 * Holds a list response of foods: a Code, a Message and a list of DataBean entries, each with id,
 * name, category, two unit strings, the doubles rl, tshhw, zf and dbz, GI and GL with int levels,
 * a sugar level and its own list of NewFoodUnitBean serving units. Unlike FoodDetailInfo, every
 * class here, the wrapper included, implements Serializable, so a whole response can be written
 * with Java serialization. Getters return the stored objects and setters replace them without
 * checks.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodListInfo implements Serializable {

    /**
     * Begins at -1, not 0, so an instance never given a code reads -1.
     */
    private int Code = -1;
    private Object Message;
    /**
     * Empty list by default, so a loop over getData on a new instance runs zero times; after
     * setData(null) getData returns null.
     */
    private List<DataBean> Data = new ArrayList<>();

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
        private String Name2;
        private String Category2;
        /**
         * Unit1 and Unit are two separate strings; neither setter touches the other.
         */
        private String Unit1;
        private String Unit;
        private double rl;
        private double tshhw;
        private double zf;
        private double dbz;
        /**
         * GI and GL are independent of GILevel and GLLevel; no setter keeps a level in step with
         * its value.
         */
        private double GI;
        private int GILevel;
        private double GL;
        private int GLLevel;
        private int SugarLevel;
        /**
         * Each food starts with an empty unit list; the setter keeps the caller's list object
         * rather than a copy.
         */
        private List<NewFoodUnitBean> NewFoodUnit = new ArrayList<>();

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName2() {
            return Name2;
        }

        public void setName2(String Name2) {
            this.Name2 = Name2;
        }

        public String getCategory2() {
            return Category2;
        }

        public void setCategory2(String Category2) {
            this.Category2 = Category2;
        }

        public String getUnit1() {
            return Unit1;
        }

        public void setUnit1(String Unit1) {
            this.Unit1 = Unit1;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String Unit) {
            this.Unit = Unit;
        }

        public double getRl() {
            return rl;
        }

        public void setRl(double rl) {
            this.rl = rl;
        }

        public double getTshhw() {
            return tshhw;
        }

        public void setTshhw(double tshhw) {
            this.tshhw = tshhw;
        }

        public double getZf() {
            return zf;
        }

        public void setZf(double zf) {
            this.zf = zf;
        }

        public double getDbz() {
            return dbz;
        }

        public void setDbz(double dbz) {
            this.dbz = dbz;
        }

        public double getGI() {
            return GI;
        }

        public void setGI(double GI) {
            this.GI = GI;
        }

        public int getGILevel() {
            return GILevel;
        }

        public void setGILevel(int GILevel) {
            this.GILevel = GILevel;
        }

        public double getGL() {
            return GL;
        }

        public void setGL(double GL) {
            this.GL = GL;
        }

        public int getGLLevel() {
            return GLLevel;
        }

        public void setGLLevel(int GLLevel) {
            this.GLLevel = GLLevel;
        }

        public int getSugarLevel() {
            return SugarLevel;
        }

        public void setSugarLevel(int SugarLevel) {
            this.SugarLevel = SugarLevel;
        }

        public List<NewFoodUnitBean> getNewFoodUnit() {
            return NewFoodUnit;
        }

        public void setNewFoodUnit(List<NewFoodUnitBean> NewFoodUnit) {
            this.NewFoodUnit = NewFoodUnit;
        }

        /**
         * Here Description is a String and FoodId an int, so a unit never given a food id reports
         * 0 rather than null, unlike the Object-typed pair in FoodDetailInfo.
         */
        public static class NewFoodUnitBean implements Serializable {

            private int Id;
            private String UnitName;
            /**
             * UnitValue is a double, so fractional amounts such as 0.5 are kept as they are.
             */
            private double UnitValue;
            private String Description;
            private int FoodId;

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public String getUnitName() {
                return UnitName;
            }

            public void setUnitName(String UnitName) {
                this.UnitName = UnitName;
            }

            public double getUnitValue() {
                return UnitValue;
            }

            public void setUnitValue(double UnitValue) {
                this.UnitValue = UnitValue;
            }

            public String getDescription() {
                return Description;
            }

            public void setDescription(String Description) {
                this.Description = Description;
            }

            public int getFoodId() {
                return FoodId;
            }

            public void setFoodId(int FoodId) {
                this.FoodId = FoodId;
            }
        }
    }
}
