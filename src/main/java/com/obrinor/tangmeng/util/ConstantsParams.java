/*
 * Shared label lists: nine blood sugar time points, the same first eight without the last, and
 * seven disease types. The fields are public, non-final and mutable, so a change made anywhere is
 * seen everywhere.
 */
package com.obrinor.tangmeng.util;

import java.util.ArrayList;
import java.util.List;

public class ConstantsParams {
	public static List<String> DiseaseTypes = new ArrayList<String>() {
		{
			add("正常");
			add("糖尿病前期");
			add("I型糖尿病");
			add("II型糖尿病");
			add("妊娠型糖尿病");
			add("特殊型糖尿病");
			add("未确诊类型");
		}
	};
	
	public static List<String> BloodSugarTimePoints = new ArrayList<String>(){{
		add("凌晨");
		add("空腹");
		add("早餐后");
		add("午餐前");
		add("午餐后");
		add("晚餐前");
		add("晚餐后");
		add("睡前");
		add("随机");
	}};
	
	public static List<String> BloodSugarTimePointsWithoutRandom = new ArrayList<String>(){{
		add("凌晨");
		add("空腹");
		add("早餐后");
		add("午餐前");
		add("午餐后");
		add("晚餐前");
		add("晚餐后");
		add("睡前");
	}};
	
}
