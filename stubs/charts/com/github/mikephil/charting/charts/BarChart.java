/*
 * Stand-in for the chart library MPAndroidChart 2.x (com.github.mikephil.charting), which no
 * registry serves: the charts keep the data, axes, legend, highlight and view-port matrix that the
 * app sets and reads back, and draw the data as plain lines and bars with their labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/**
 * Bars are drawn without a shadow.
 */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
    }
}
