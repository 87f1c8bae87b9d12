/*
 * Wraps a list of BloodSugarBean records with a UserId and a Code that starts at -1. Data begins
 * as an empty ArrayList, so it stays non-null unless setData passes null.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BloodSugarCurveInfo implements Serializable{

    private int Code = -1;
    private int UserId;

    private List<BloodSugarBean> Data = new ArrayList<>();

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public List<BloodSugarBean> getData() {
        return Data;
    }

    public void setData(List<BloodSugarBean> Data) {
        this.Data = Data;
    }
}
