/*
 * Turns cached blood sugar records into the model a chart draws. GenerateData reads the cached
 * BloodSugarCurveInfo, then fills a BloodSugarCurveData with a 7-, 30- or 90-day range, X labels,
 * eight line curves and one bar entry for each time point from 0 to 7. The curve and bar builders
 * both pick readings through FilterCurveSugars, using the range set first. The cache lives in
 * SharedPreferencesUtil under CachKey.BloodSugarCureData, and FindSugarById separately copies one
 * database row into a record for the current user.
 */
package com.obrinor.tangmeng.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.BloodSugarBean;
import com.obrinor.tangmeng.bean.BloodSugarCurveData;
import com.obrinor.tangmeng.bean.BloodSugarCurveInfo;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public class BloodSugarUtil {
	
	/**
	 * Overwrites any earlier curve info under the single cache key that GenerateData reads back.
	 */
	public static void CacheCurveData(Context context,BloodSugarCurveInfo data){
		SharedPreferencesUtil.getInstance(context).save(CachKey.BloodSugarCureData, data);
	}
	
	public static BloodSugarCurveInfo ReadDataFromCache(Context context){
		return (BloodSugarCurveInfo) SharedPreferencesUtil.getInstance(context).read(CachKey.BloodSugarCureData);
	}
	
	public static void RemoveCurveCacheData(Context context){
		SharedPreferencesUtil.getInstance(context).remove(CachKey.BloodSugarCureData);
	}
	
	/**
	 * Returns null when nothing is cached. The order matters: the range step sets the begin date,
	 * end date and day interval that the X-axis, curve and bar steps all read.
	 */
	public static BloodSugarCurveData GenerateData(Context context,int sugarType){
		BloodSugarCurveData curveData = null;
		BloodSugarCurveInfo data = ReadDataFromCache(context);
		if(data != null){
			List<BloodSugarBean> allSugars = data.getData();
			curveData = new BloodSugarCurveData();
			SetCurveDateRange(curveData, sugarType);
			SetCurveXAxis(curveData,sugarType);
			SetCurveDataEntries(context,curveData, allSugars);
			SetBarDataEntries(context,curveData,allSugars);
		}
		return curveData;
	}
	
	
	
	/*生成表格数据*/
	
	
	/**
	 * 设置CurveData日期范围
	 * 
	 * @param model
	 * @param sugarType (1:7天 2:30天 其他:90天)
	 */
	private static void SetCurveDateRange(BloodSugarCurveData model,int sugarType){
		model.setEndDate(Util.getCurrentTimeYYYYMMDD());
		model.setDayInterval(sugarType==1?7:(sugarType==2?30:90));
		// The begin date lies interval minus 1 days before the end (29 for the 30-day range), so
		// with inclusive bounds the range covers interval days.
		model.setBeginDate(Util.dayOfBeforeDay(model.getEndDate(), model.getDayInterval() - 1));
		model.setXAxisInterval(sugarType==1?1:(sugarType==2?5:15));
	}
	
	/**
	 * 设置CurveData的X轴
	 * 
	 * @param model
	 * @param sugarType (1:7天 2:30天 其他:90天)
	 */
	private static void SetCurveXAxis(BloodSugarCurveData model,int sugarType){
		List<String> xLabels = new ArrayList<String>();
		int interval = model.getDayInterval();
		// Types other than 1 get one label past the range, such as 31 labels for 30 days, while
		// the 7-day range gets exactly 7.
		if(sugarType > 1) {interval += 1;} 
		for(int i=0;i<interval;i++){
            xLabels.add(Util.dayOfAfterDay(model.getBeginDate(), i));
        }
		model.setXAxisLabels(xLabels);
	}

	/**
	 * 设置CurveData的Curve数据
	 * 
	 * @param model
	 * @param sugarList
	 */
	private static void SetCurveDataEntries(Context context,BloodSugarCurveData model,List<BloodSugarBean> sugarList) {
		List<BloodSugarCurveData.CurveData> curves = new ArrayList<BloodSugarCurveData.CurveData>();
		// One curve per time point from 0 to 7, in order, so a curve's index equals its time
		// point.
		for(int timePoint=0;timePoint<=7;timePoint++){
			BloodSugarCurveData.CurveData curve = new BloodSugarCurveData.CurveData();
			curve.setLineColor(ContextCompat.getColor(context, GetColorByTimePoint(timePoint)));
			List<Entry> dataEntries = new ArrayList<Entry>();
			List<Integer> dataColors = new ArrayList<Integer>();
			List<BloodSugarBean> matchedSugars = FilterCurveSugars(model.getBeginDate(), model.getEndDate(), sugarList, timePoint);
			for(BloodSugarBean bloodSugar:matchedSugars){
				Entry dataEntry = new Entry();
				// X is the day distance from the begin date; readings keep their cached order and
				// are not sorted here.
				dataEntry.setX(Util.daysOfTwo(model.getBeginDate(), bloodSugar.getDateTime()));
				// Values above 16 are all plotted as 16.9: 22.4 becomes 16.9, while 16.0 stays
				// 16.0.
				dataEntry.setY((float) (bloodSugar.getValue()>16?16.9:bloodSugar.getValue()));
				dataEntries.add(dataEntry);
				
				int color = ContextCompat.getColor(context, GetColorBySugarLevel(bloodSugar.getLevel()));
				dataColors.add(color);
			}
			curve.setDataEntries(dataEntries);
			curve.setDataColors(dataColors);
			curves.add(curve);
			// Sets the same list on every pass, so after the loop it holds all eight curves.
			model.setCurves(curves);
		}
	}
	
	/**
	 * 设置CurveData的Bar数据
	 * 
	 * @param model
	 * @param sugarList
	 */
	private static void SetBarDataEntries(Context context,BloodSugarCurveData model,List<BloodSugarBean> sugarList){
		BloodSugarCurveData.BarData barData = new BloodSugarCurveData.BarData();
		List<BarEntry> dataEntries = new ArrayList<BarEntry>();
		List<Integer> dataColors = new ArrayList<Integer>();
		for(int timePoint=0;timePoint<=7;timePoint++){
			dataColors.add(ContextCompat.getColor(context, GetColorByTimePoint(timePoint)));
			
			int totalCount = 0;
			int normalCount = 0;
			List<BloodSugarBean> matchedSugars = FilterCurveSugars(model.getBeginDate(), model.getEndDate(), sugarList, timePoint);
			for(BloodSugarBean bean:matchedSugars){
				totalCount++;
				if(bean.getLevel()==2){normalCount++;}
			}
			// Integer division truncates, so 2 normal readings out of 3 give 66, not 66.7. The
			// value -1 marks a time point with no readings in range, which keeps it apart from 0
			// percent.
			float normalPercent= totalCount==0?-1:normalCount*100/totalCount;
			dataEntries.add(new BarEntry(timePoint, normalPercent));
		}
		barData.setDataEntries(dataEntries);
		barData.setDataColors(dataColors);
		model.setBar(barData);
	}

	
	/**
	 * Time points 0 to 6 get their own colour; 7 and any other value keep the initial resource.
	 */
	private static int GetColorByTimePoint(int timePoint){
		int color = R.color.sugar_curve_shuiqian;
		switch (timePoint) {
		case 0:
			color = R.color.sugar_curve_linchen;
			break;
		case 1:
			color = R.color.sugar_curve_kongfu;
			break;
		case 2:
			color = R.color.sugar_curve_zaocanhou;
			break;
		case 3:
			color = R.color.sugar_curve_wucanqian;
			break;
		case 4:
			color = R.color.sugar_curve_wucanhou;
			break;
		case 5:
			color = R.color.sugar_curve_wancanqian;
			break;
		case 6:
			color = R.color.sugar_curve_wancanhou;
			break;
		default:
			break;
		}
		return color;
	}
	
	// 2 正常 1 < 3 >
	private static int GetColorBySugarLevel(int sugarLevel){
		// Levels other than 1 and 2, including 3, keep sugar_level_3.
		int color = R.color.sugar_level_3;
		switch (sugarLevel) {
		case 1:
			color = R.color.sugar_level_1;
			break;
		case 2:
			color = R.color.sugar_level_2;
			break;
		default:
			break;
		}
		return color;
	}
	
	/**
	 * 筛选指定时间点且在日期范围内的血糖数据
	 * 
	 * @param begeinDate
	 * @param endDate
	 * @param sugarList
	 * @param timePoint
	 * @return 匹配的血糖数据
	 */
	private static List<BloodSugarBean> FilterCurveSugars(String begeinDate,String endDate,List<BloodSugarBean> sugarList,int timePoint) {
		// Keeps input order. It runs once per time point in each builder, so each GenerateData
		// call scans the list sixteen times. getDateTime must be at least ten characters long, or
		// substring throws.
		List<BloodSugarBean> matchedSugars = new ArrayList<BloodSugarBean>();
		for(BloodSugarBean bloodSugar:sugarList){
			// The date parts are compared as zero-padded strings. Both bounds are inclusive.
			String date = bloodSugar.getDateTime().substring(0, 10);
			if(bloodSugar.getTimePoint()==timePoint&&date.compareTo(begeinDate)>=0&&date.compareTo(endDate)<=0){
				matchedSugars.add(bloodSugar);
			}
		}
		return matchedSugars;
	}
	
	/**
	 * Returns null when no row has this Id. Otherwise it copies the first match into a new record
	 * built with readUser's id, carrying over only the id, time point, value, date, time and memo.
	 */
	public static BloodSugarData FindSugarById(Context context, int id) {
		BloodSugarData res = null;
		List<BloodSugarData> sugars = DbUtils.getQueryByWhere(BloodSugarData.class, "Id", new String[]{String.valueOf(id)});
		if(sugars.size()>0){
			BloodSugarData dbSugar = sugars.get(0);
			res = new BloodSugarData(SharedPreferencesUtil.getInstance(context).readUser().getId());
			res.setId(dbSugar.getId());
			res.setTimePoint(dbSugar.getTimePoint());
			res.setValue(dbSugar.getValue());
			res.setDateTime(dbSugar.getDateTime());
			res.setTime(dbSugar.getTime());
			res.setMemo(dbSugar.getMemo());
		}
		return res;
	}
}
