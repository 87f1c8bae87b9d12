/*
 * String keys for cached values. BloodSugarUtil stores, reads and removes curve info under
 * BloodSugarCureData, whose stored string differs from the field name.
 */
package com.obrinor.tangmeng.util;

public class CachKey {
    public static final String SugarChartOneWeek = "SugarChartOneWeek";
    public static final String SugarChartOneMonth = "SugarChartOneMonth";
    public static final String SugarChartThreeMonths = "SugarChartThreeMonths";
    public static final String SugarChartAll = "SugarChartAll";

    public static final String LoreListPrefix = "LoreListPrefix_";
    
    //血糖曲线数据缓存
  	public static final String BloodSugarCureData = "SugarCurveData";
}
