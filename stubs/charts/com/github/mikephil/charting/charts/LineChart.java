/*
 * Stand-in for the chart library MPAndroidChart 2.x (com.github.mikephil.charting), which no
 * registry serves: the charts keep the data, axes, legend, highlight and view-port matrix that the
 * app sets and reads back, and draw the data as plain lines and bars with their labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return getData();
    }
}
