/*
 * Plain value holder for one food entry: an Id, a DateTime string, DietType and IsExtra codes,
 * food and unit ids, an amount in Value, and the doubles rl, tshhw, zf and dbz. Every field is
 * private, with a getter and setter that store the argument without checks.
 */
package com.obrinor.tangmeng.bean;

/**
 * Its fields are the same as those of DayDietInfo's DietItemsBean, minus Sid, NewFoodName and
 * UnitName. In that class, DietType 1 and 2 pick the first two meals, and IsExtra equal to 1 picks
 * the extra list.
 */
public class AddFoodJsonInfo {
    private int Id;
    /**
     * Unlike the matching field in DietItemsBean, DateTime has no default and stays null until
     * set.
     */
    private String DateTime;
    private int DietType;
    private int IsExtra;
    private int NewFoodId;
    private int NewFoodUnitId;
    private double Value;
    private double rl;
    private double tshhw;
    private double zf;
    private double dbz;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        this.DateTime = dateTime;
    }

    public int getDietType() {
        return DietType;
    }

    public void setDietType(int dietType) {
        this.DietType = dietType;
    }

    public int getIsExtra() {
        return IsExtra;
    }

    public void setIsExtra(int isExtra) {
        this.IsExtra = isExtra;
    }

    public int getNewFoodId() {
        return NewFoodId;
    }

    public void setNewFoodId(int newFoodId) {
        this.NewFoodId = newFoodId;
    }

    public int getNewFoodUnitId() {
        return NewFoodUnitId;
    }

    public void setNewFoodUnitId(int newFoodUnitId) {
        this.NewFoodUnitId = newFoodUnitId;
    }

    public double getValue() {
        return Value;
    }

    public void setValue(double value) {
        this.Value = value;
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
}
