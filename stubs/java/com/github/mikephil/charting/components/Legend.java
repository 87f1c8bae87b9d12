/* Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 3.0.0-beta): drawn as the data sets' labels when enabled. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
