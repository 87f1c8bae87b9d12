/*
 * One food entry within a day's diet, mapped to the DietItem table with every column named after
 * its field. It ties a user and a date string to a food id, a unit id and an amount. It also holds
 * Rl, Tshhw, Zf and Dbz figures and copies of the food and unit names. Nothing here computes those
 * figures from the amount; they hold whatever callers store.
 */
package com.obrinor.tangmeng.util.pojo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("DietItem")
public class DietItemData implements Serializable {

	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int SId;

	@Column("Id")
	private int Id;

	@Column("UserId")
	private int UserId;

	@Column("Date")
	private String Date;

	@Column("DietType")
	private int DietType;

	/**
	 * IsExtra is an int column, not a boolean, so any integer can be stored in it.
	 */
	@Column("IsExtra")
	private int IsExtra;

	/**
	 * Both ids are plain int columns with no LiteOrm relation annotation. Loading an item
	 * therefore never loads the referenced rows, and any lookup must be done separately.
	 */
	@Column("NewFoodUnitId")
	private int NewFoodUnitId; // ** 食物规格Id

	@Column("NewFoodId")
	private int NewFoodId; // ** 食物Id

	@Column("Value")
	private double Value;

	@Column("Rl")
	private double Rl;

	@Column("Tshhw")
	private double Tshhw;

	@Column("Zf")
	private double Zf;

	@Column("Dbz")
	private double Dbz;

	/**
	 * The food and unit names are stored as text beside the ids. An item can be shown without a
	 * lookup, but these copies do not follow later changes to the referenced rows.
	 */
	@Column("NewFoodName")
	private String NewFoodName;

	@Column("UnitName")
	private String UnitName;

	@Column("Status")
	private int Status;

	public int getSid() {
		return SId;
	}

	public void setSId(int sId) {
		SId = sId;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int value) {
		UserId = value;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String value) {
		Date = value;
	}

	public int getDietType() {
		return DietType;
	}

	public void setDietType(int value) {
		DietType = value;
	}

	public int getIsExtra() {
		return IsExtra;
	}

	public void setIsExtra(int value) {
		IsExtra = value;
	}

	public int getNewFoodUnitId() {
		return NewFoodUnitId;
	}

	public void setNewFoodUnitId(int value) {
		NewFoodUnitId = value;
	}

	public int getNewFoodId() {
		return NewFoodId;
	}

	public void setNewFoodId(int value) {
		NewFoodId = value;
	}

	public double getValue() {
		return Value;
	}

	public void setValue(double value) {
		Value = value;
	}

	public double getRl() {
		return Rl;
	}

	public void setRl(double value) {
		Rl = value;
	}

	public double getTshhw() {
		return Tshhw;
	}

	public void setTshhw(double value) {
		Tshhw = value;
	}

	public double getZf() {
		return Zf;
	}

	public void setZf(double value) {
		Zf = value;
	}

	public double getDbz() {
		return Dbz;
	}

	public void setDbz(double value) {
		Dbz = value;
	}

	public String getNewFoodName() {
		return NewFoodName;
	}

	public void setNewFoodName(String value) {
		NewFoodName = value;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String value) {
		UnitName = value;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
