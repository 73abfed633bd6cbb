/*
 * LineChart subclass with the three standard view constructors, each passing straight to the
 * chart, so it can be built in code or inflated from layouts.
 */
package com.evvelor.ncio2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * The SpO2 of a record.
 */
public class SpO2Chart extends LineChart {

    public SpO2Chart(Context context) {
        super(context);
    }

    public SpO2Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpO2Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
