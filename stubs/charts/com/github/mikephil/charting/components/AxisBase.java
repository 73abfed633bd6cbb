/*
 * Stand-in for the chart library MPAndroidChart 2.x (com.github.mikephil.charting), which no
 * registry serves: the charts keep the data, axes, legend, highlight and view-port matrix that the
 * app sets and reads back, and draw the data as plain lines and bars with their labels.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * What the x and y axes share: whether and how labels, grid and axis line are drawn.
 */
public abstract class AxisBase {
    private boolean mEnabled = true;
    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;
    private boolean mDrawGridLines = true;
    private int mGridColor = Color.GRAY;
    private boolean mDrawAxisLine = true;
    private int mAxisLineColor = Color.GRAY;
    private boolean mDrawLabels = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }
}
