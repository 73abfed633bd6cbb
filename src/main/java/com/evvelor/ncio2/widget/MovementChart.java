/*
 * A BarChart subclass that adds no behaviour. Each constructor forwards to the matching BarChart
 * constructor, so the chart can be built in code or inflated from XML.
 */
package com.evvelor.ncio2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * MOVEMENT VIS
 */
public class MovementChart extends BarChart{

    public MovementChart(Context context) {
        super(context);
    }

    public MovementChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovementChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
