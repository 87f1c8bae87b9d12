/*
 * Food search response: Code defaulting to -1, a Message typed as Object, and Data. Data starts as
 * an empty ArrayList, so getData is non-null unless it is replaced with null. Each Serializable
 * DataBean holds an Id, Name2, Unit and rl as a double.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字搜索食物的结果，一页
 */
public class FoodSearchDetailInfo {

    private int Code = -1;
    /**
     * Initialised empty so callers can take size() without a null check when nothing has been
     * assigned.
     */
    private List<DataBean> Data = new ArrayList<>();
    private Object Message;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public static class DataBean implements Serializable {

        private int Id;
        private String Name2;
        private String Unit;
        private double rl;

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
    }
}
