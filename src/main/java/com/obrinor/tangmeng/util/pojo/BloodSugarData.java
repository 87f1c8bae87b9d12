/*
 * A single blood-sugar reading, mapped by LiteOrm to the BloodSugar table, one row per reading,
 * with each column named exactly as its field. The class has only one constructor, which fills in
 * the date, time, time point and a starting value. Callers then set the remaining fields through
 * the setters before the row is saved. Implementing Serializable lets the object pass through Java
 * serialization.
 */
package com.obrinor.tangmeng.util.pojo;

import com.obrinor.tangmeng.util.Util;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("BloodSugar")
public class BloodSugarData implements Serializable {

	@Column("UserId")
	private int UserId;

	/**
	 * This is the local row key, which the database generates on insert. It is separate from the
	 * Id column below, which the ORM never fills in by itself.
	 */
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int SId;
	

	@Column("Id")
	private int Id;

	@Column("DateTime")
	private String DateTime;

	@Column("Time")
	private String Time;

	@Column("TimePoint")
	private int TimePoint;

	@Column("Value")
	private double Value;


	@Column("Memo")
	private String Memo;

	@Column("Level")
	private int Level;

	@Column("Status")
	private int Status;

	/**
	 * There is no no-argument constructor, so every instance starts from a user id. The date, time
	 * and time point each come from their own Util call. Value starts at 7 rather than 0. Memo
	 * stays null, and Id, Level and Status stay 0 until they are set.
	 */
	public BloodSugarData(int pUserId) {
		setDateTime(Util.getCurrentTimeYYYYMMDD());
		setTime(Util.getCurrentTimeHHMM());
		setUserId(pUserId);
		setValue(7);
		setTimePoint(Util.getCurrentTimePointInt());
	}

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

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public int getTimePoint() {
		return TimePoint;
	}

	public void setTimePoint(int timePoint) {
		TimePoint = timePoint;
	}

	public double getValue() {
		return Value;
	}

	public void setValue(double value) {
		Value = value;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
