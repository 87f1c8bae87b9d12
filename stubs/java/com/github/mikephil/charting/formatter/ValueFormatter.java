/* Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart 3.0.0-beta): value texts over the data. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
