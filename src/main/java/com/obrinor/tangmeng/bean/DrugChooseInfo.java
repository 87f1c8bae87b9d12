/*
 * Holds one response as a status Code, a Message of unspecified type and a list of DataBean
 * entries, each describing one drug by id, names, category, unit, specification and an int active
 * flag. The wrapper and its entries are plain mutable beans: every getter returns the stored field
 * and every setter replaces it without checks or copies.
 */
package com.obrinor.tangmeng.bean;

import java.util.ArrayList;
import java.util.List;

public class DrugChooseInfo {

    /**
     * Starts at -1 rather than Java's default 0, so until setCode runs an instance reports -1.
     */
    private int Code = -1;
    /**
     * Typed Object, so callers must check or cast the value before using it as text.
     */
    private Object Message;
    /**
     * Begins as an empty list so getData can be iterated on a fresh instance; setData stores the
     * given list itself, and after setData(null) getData returns null.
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

    public static class DataBean {

        private int Id;
        private String DrugName;
        private String DrugTradeName;
        private Object DrugDescription;
        private int ReferenceCount;
        private Object SearchKey;
        private int CategoryId;
        private String Unit;
        private String Specification;
        private int IsActive;

        public int getId () {
            return Id;
        }

        public void setId (int Id) {
            this.Id = Id;
        }

        public String getDrugName () {
            return DrugName;
        }

        public void setDrugName (String DrugName) {
            this.DrugName = DrugName;
        }

        public String getDrugTradeName () {
            return DrugTradeName;
        }

        public void setDrugTradeName (String DrugTradeName) {
            this.DrugTradeName = DrugTradeName;
        }

        public Object getDrugDescription () {
            return DrugDescription;
        }

        public void setDrugDescription (Object DrugDescription) {
            this.DrugDescription = DrugDescription;
        }

        public int getReferenceCount () {
            return ReferenceCount;
        }

        public void setReferenceCount (int ReferenceCount) {
            this.ReferenceCount = ReferenceCount;
        }

        public Object getSearchKey () {
            return SearchKey;
        }

        public void setSearchKey (Object SearchKey) {
            this.SearchKey = SearchKey;
        }

        public int getCategoryId () {
            return CategoryId;
        }

        public void setCategoryId (int CategoryId) {
            this.CategoryId = CategoryId;
        }

        public String getUnit () {
            return Unit;
        }

        public void setUnit (String Unit) {
            this.Unit = Unit;
        }

        public String getSpecification () {
            return Specification;
        }

        public void setSpecification (String Specification) {
            this.Specification = Specification;
        }

        /**
         * Returns the raw int despite the is prefix; callers compare it as a number, and an entry
         * never set reports 0.
         */
        public int isIsActive () {
            return IsActive;
        }

        public void setIsActive (int IsActive) {
            this.IsActive = IsActive;
        }
    }
}
