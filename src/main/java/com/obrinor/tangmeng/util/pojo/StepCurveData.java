/*
 * LiteOrm entity for the StepCurve table: one row per half-hour slot, holding its time label T,
 * the step count S for that half hour and the RecordDate it belongs to. SId is assigned by
 * auto-increment on insert and has a getter but no setter; the other fields have both.
 */
package com.obrinor.tangmeng.util.pojo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 每半小时的步数: T为半点时刻(HH:mm), S为该半小时的步数
 */
@Table("StepCurve")
public class StepCurveData implements Serializable {

	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int SId;

	@Column("T")
	private String T;

	@Column("S")
	private int S;

	@Column("RecordDate")
	private String RecordDate;

	public int getSId() {
		return SId;
	}

	public String getT() {
		return T;
	}

	public void setT(String t) {
		T = t;
	}

	public int getS() {
		return S;
	}

	public void setS(int s) {
		S = s;
	}

	public String getRecordDate() {
		return RecordDate;
	}

	public void setRecordDate(String recordDate) {
		RecordDate = recordDate;
	}
}
