/*
 * Stand-in for the chart library MPAndroidChart 2.x (com.github.mikephil.charting), which no
 * registry serves: the charts keep the data, axes, legend, highlight and view-port matrix that the
 * app sets and reads back, and draw the data as plain lines and bars with their labels.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * A value axis; without a set minimum or maximum it spans the data.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private Float mAxisMinValue;
    private Float mAxisMaxValue;
    private int mLabelCount = 6;
    private YAxisValueFormatter mValueFormatter;

    public void setGranularityEnabled(boolean enabled) {
    }

    public Float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public Float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /**
     * The labels are always spread evenly from the minimum to the maximum.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, count);
    }

    public YAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
