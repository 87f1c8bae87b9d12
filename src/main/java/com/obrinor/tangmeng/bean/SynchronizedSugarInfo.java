/*
 * Response wrapper pairing a status Code, -1 until set, with a list of BloodSugarData; Data has no
 * initialiser, so getData() returns null until setData runs.
 */
package com.obrinor.tangmeng.bean;

import com.obrinor.tangmeng.util.pojo.BloodSugarData;

import java.util.List;

public class SynchronizedSugarInfo {
	private int Code = -1;
	private List<BloodSugarData> Data;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public List<BloodSugarData> getData() {
		return Data;
	}

	public void setData(List<BloodSugarData> data) {
		Data = data;
	}
}
