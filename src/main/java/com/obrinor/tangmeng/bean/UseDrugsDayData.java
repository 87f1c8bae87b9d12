/*
 * Holds a Day and IsActive pair plus an Id; the two-argument constructor leaves Id at 0, and
 * isActive returns the stored int rather than a boolean.
 */
package com.obrinor.tangmeng.bean;

public class UseDrugsDayData {
	private int Id;
	private int Day;
	private int IsActive;
	public UseDrugsDayData() {
		
	}
	public UseDrugsDayData( int day,int isActive) {
		Day = day;
		IsActive = isActive;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getDay() {
		return Day;
	}
	public void setDay(int day) {
		Day = day;
	}
	public int isActive() {
		return IsActive;
	}
	public void setActive(int active) {
		IsActive = active;
	}
}
