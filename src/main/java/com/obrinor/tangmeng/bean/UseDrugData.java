/*
 * Request body for saving a medication plan. Id has both a getter and a setter, but every other
 * field has only a setter. Those values are therefore read only by whatever serializes the object,
 * such as a field-based JSON library.
 */
package com.obrinor.tangmeng.bean;

import java.util.List;

/**
 * 保存用药 (SaveUserDrug) 的请求数据
 */
public class UseDrugData {
    private int Id;
    private int UserId;
    private int DrugId;
    private String DrugTradeName;
    /**
     * A float, so fractional doses such as 0.5 are kept.
     */
    private float Dosage;
    private String StartDate;
    private String Memo;
    private int Remind;
    /**
     * Both lists start null, not empty, so unless a list is set, the serializer sees null for
     * times and days.
     */
    private List<UseDrugTimeData> UserDrugTime;
    private List<UseDrugsDayData> UserDrugDay;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public void setDrugId(int DrugId) {
        this.DrugId = DrugId;
    }

    public void setDrugTradeName(String DrugTradeName) {
        this.DrugTradeName = DrugTradeName;
    }

    public void setDosage(float Dosage) {
        this.Dosage = Dosage;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public void setMemo(String Memo) {
        this.Memo = Memo;
    }

    public void setRemind(int Remind) {
        this.Remind = Remind;
    }

    public void setUserDrugTime(List<UseDrugTimeData> UserDrugTime) {
        this.UserDrugTime = UserDrugTime;
    }

    public void setUserDrugDay(List<UseDrugsDayData> UserDrugDay) {
        this.UserDrugDay = UserDrugDay;
    }
}
