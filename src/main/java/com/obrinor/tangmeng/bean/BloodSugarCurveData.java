/*
 * Holds what a chart needs for one date range: begin and end date strings, a day interval, x-axis
 * labels and their spacing, a list of line segments as CurveData, and one BarData. CurveData pairs
 * chart-library Entry points with a colour list and a line colour, and BarData pairs BarEntry
 * points with colours. The classes only store values.
 */
package com.obrinor.tangmeng.bean;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BloodSugarCurveData implements Serializable {

    private String BeginDate;
    private String EndDate;
    private int DayInterval;

    /**
     * Only XAxisLabels starts as an empty list; Curves and Bar stay null until their setters run,
     * so callers must check them.
     */
    private List<String> XAxisLabels=new ArrayList<String>();
    private int XAxisInterval;//X轴各label的时间间隔

    private List<CurveData> Curves;//曲线段列表

    private BarData Bar;

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public int getDayInterval() {
        return DayInterval;
    }

    public void setDayInterval(int dayInterval) {
        DayInterval = dayInterval;
    }

    public int getXAxisInterval() {
        return XAxisInterval;
    }

    public void setXAxisInterval(int XAxisInterval) {
        this.XAxisInterval = XAxisInterval;
    }

    public List<String> getXAxisLabels() {
        return XAxisLabels;
    }

    public void setXAxisLabels(List<String> XAxisLabels) {
        this.XAxisLabels = XAxisLabels;
    }

    public List<CurveData> getCurves() {
        return Curves;
    }

    public void setCurves(List<CurveData> curves) {
        Curves = curves;
    }

    public BarData getBar() {
        return Bar;
    }

    public void setBar(BarData bar) {
        Bar = bar;
    }

    /**
     * 封装了DataEntries和DataColors的一条曲线
     */
    public static class CurveData{
        /**
         * DataEntries and DataColors are separate lists, and nothing here checks that they have
         * the same length, so pairing them by index relies on whoever fills them.
         */
        private List<Entry> DataEntries;
        private List<Integer> DataColors;
        /**
         * An int colour value held apart from DataColors.
         */
        private int LineColor;

        public List<Entry> getDataEntries() {
            return DataEntries;
        }

        public void setDataEntries(List<Entry> dataEntries) {
            DataEntries = dataEntries;
        }

        public List<Integer> getDataColors() {
            return DataColors;
        }

        public void setDataColors(List<Integer> dataColors) {
            DataColors = dataColors;
        }

        public int getLineColor() {
            return LineColor;
        }

        public void setLineColor(int lineColor) {
            LineColor = lineColor;
        }
    }

    /**
     * This nested BarData is not the chart library's class of the same name; that class is not
     * imported, so BarData in this file always means the nested type.
     */
    public static class BarData{
        private List<BarEntry> DataEntries;
        private List<Integer> DataColors;

        public List<BarEntry> getDataEntries() {
            return DataEntries;
        }

        public void setDataEntries(List<BarEntry> dataEntries) {
            DataEntries = dataEntries;
        }

        public List<Integer> getDataColors() {
            return DataColors;
        }

        public void setDataColors(List<Integer> dataColors) {
            DataColors = dataColors;
        }
    }

}
