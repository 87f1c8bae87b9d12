/* Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart 3.0.0-beta): lines through the entries, a circle at each. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < data.getDataSets().size(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            List<Entry> values = set.getValues();
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            for (int i = 1; i < values.size(); i++) {
                canvas.drawLine(px(values.get(i - 1).getX()), py(values.get(i - 1).getY()),
                        px(values.get(i).getX()), py(values.get(i).getY()), paint);
            }
            paint.setStrokeWidth(0);
            // Filled dots only. By default the library draws each circle with a hole in its
            // middle.
            for (int i = 0; i < values.size(); i++) {
                Entry e = values.get(i);
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * density, paint);
                if (set.isDrawValuesEnabled()) {
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(e.getY(), e, s, viewPortHandler) : String.valueOf(e.getY());
                    paint.setTextSize(set.getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, px(e.getX()), py(e.getY()) - 6 * density, paint);
                }
            }
        }
    }
}
