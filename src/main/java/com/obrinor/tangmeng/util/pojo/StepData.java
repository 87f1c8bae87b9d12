/*
 * A step-count record for one user in the Step table. It holds the earlier, target and actual step
 * counts, a date string, a device type and a curve string. Unlike the other classes here, it is
 * not Serializable and has no Status column.
 */
package com.obrinor.tangmeng.util.pojo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("Step")
public class StepData {
	/**
	 * Here the database-generated key is the lowercase field id, and getId and setId read and
	 * write it. In the other classes, getId refers to a separate Id column instead.
	 */
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int id;
	
	//用户Id
	@Column("UserId")
	private int UserId;
	
	//之前的步数
	@Column("PreStep")
	private int PreStep;
	
	//目标步数
	@Column("TargetStep")
	private int TargetStep;
	
	//行走的步数
	@Column("ActualStep")
	private int ActualStep;
	
	//记录时间
	@Column("RecordDate")
	private String RecordDate;
	
	//设备类型
	@Column("DeviceType")
	private int DeviceType;
	
	//曲线数组的字符串
	@Column("CurveListString")
	private String CurveListString;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getPreStep() {
		return PreStep;
	}

	public void setPreStep(int preStep) {
		PreStep = preStep;
	}

	public int getTargetStep() {
		return TargetStep;
	}

	public void setTargetStep(int targetStep) {
		TargetStep = targetStep;
	}

	public int getActualStep() {
		return ActualStep;
	}

	public void setActualStep(int actualStep) {
		ActualStep = actualStep;
	}

	public String getRecordDate() {
		return RecordDate;
	}

	public void setRecordDate(String recordDate) {
		RecordDate = recordDate;
	}

	public int getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(int deviceType) {
		DeviceType = deviceType;
	}

	public String getCurveListString() {
		return CurveListString;
	}

	/**
	 * The curve is kept as a single string and is never parsed here. Its format is whatever the
	 * caller of this setter writes.
	 */
	public void setCurveListString(String curveListString) {
		CurveListString = curveListString;
	}
	
}
