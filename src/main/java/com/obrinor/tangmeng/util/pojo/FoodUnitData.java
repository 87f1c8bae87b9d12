/*
 * One unit option in the FoodUnit table, holding a FoodId column, a unit label, a numeric
 * UnitValue and a status, with each column named after its field. The class holds data only.
 */
package com.obrinor.tangmeng.util.pojo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("FoodUnit")
public class FoodUnitData implements Serializable {

	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int SId;

	@Column("Id")
	private int Id;

	/**
	 * FoodId is a plain int with no relation annotation, so the ORM neither checks for nor loads a
	 * matching Food row.
	 */
	@Column("FoodId")
	private int FoodId;

	@Column("UnitName")
	private String UnitName; // ** 规格描述

	@Column("UnitValue")
	private double UnitValue;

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

	public int getFoodId() {
		return FoodId;
	}

	public void setFoodId(int value) {
		FoodId = value;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String value) {
		UnitName = value;
	}

	public double getUnitValue() {
		return UnitValue;
	}

	public void setUnitValue(double value) {
		UnitValue = value;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
