/*
 * Wraps one food record as a Code, a Message and a single DataBean. The DataBean carries the
 * food's id, name, category, status, unit, the four doubles rl, tshhw, zf and dbz, GI and GL
 * values with int levels, a sugar level, a usage level and count, and a list of NewFoodUnitBean
 * entries that each pair a unit name with a numeric value. All members are plain fields behind
 * getters and setters with no checks, and the nested classes, but not the wrapper, implement
 * Serializable.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodDetailInfo {

    /**
     * -1 until setCode is called, unlike the 0 that int fields get by default.
     */
    private int Code = -1;
    /**
     * Non-null from construction, so getData().getId() works before any data is set and then
     * returns 0.
     */
    private DataBean Data = new DataBean();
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
     * Serializable lets this bean, together with its unit list, be written by Java serialization
     * without the outer wrapper, which does not implement the interface.
     */
    public static class DataBean implements Serializable {

        private int Id;
        private String Name2;
        private String Category2;
        private int Status;
        private String Unit;
        private double rl;
        private double tshhw;
        private double zf;
        private double dbz;
        /**
         * GI and GL are kept as doubles while their levels are separate ints; nothing here derives
         * a level from its value, so each must be set on its own.
         */
        private double GI;
        private int GILevel;
        private double GL;
        private int GLLevel;
        private int SugarLevel;
        /**
         * UsageLevel and UsageCount are stored independently; setting one does not update the
         * other.
         */
        private int UsageLevel;
        private int UsageCount;
        /**
         * Starts empty so a fresh bean yields an empty unit list; setNewFoodUnit stores the passed
         * list reference, so later changes to that list show through getNewFoodUnit.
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

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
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

        public int getUsageLevel() {
            return UsageLevel;
        }

        public void setUsageLevel(int UsageLevel) {
            this.UsageLevel = UsageLevel;
        }

        public int getUsageCount() {
            return UsageCount;
        }

        public void setUsageCount(int UsageCount) {
            this.UsageCount = UsageCount;
        }

        public List<NewFoodUnitBean> getNewFoodUnit() {
            return NewFoodUnit;
        }

        public void setNewFoodUnit(List<NewFoodUnitBean> NewFoodUnit) {
            this.NewFoodUnit = NewFoodUnit;
        }

        /**
         * One alternative serving unit for the food. Unlike the FoodListInfo version, Description
         * and FoodId are typed Object, so they may hold null or any value and must be cast by the
         * reader.
         */
        public static class NewFoodUnitBean implements Serializable {

            private int Id;
            private String UnitName;
            private double UnitValue;
            private Object Description;
            private Object FoodId;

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

            public Object getDescription() {
                return Description;
            }

            public void setDescription(Object Description) {
                this.Description = Description;
            }

            public Object getFoodId() {
                return FoodId;
            }

            public void setFoodId(Object FoodId) {
                this.FoodId = FoodId;
            }
        }
    }
}
