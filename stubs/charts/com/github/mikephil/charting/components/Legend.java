/*
 * Stand-in for the chart library MPAndroidChart 2.x (com.github.mikephil.charting), which no
 * registry serves: the charts keep the data, axes, legend, highlight and view-port matrix that the
 * app sets and reads back, and draw the data as plain lines and bars with their labels.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.List;

/**
 * A key of the series' labels and colours above the chart.
 */
public class Legend {

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    public enum LegendPosition {
        ABOVE_CHART_LEFT, BELOW_CHART_LEFT
    }

    private LegendForm mForm = LegendForm.SQUARE;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private List<Integer> mComputedColors;
    private float mTextSize = 10f;
    private int mTextColor = Color.BLACK;

    public LegendForm getForm() {
        return mForm;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    /**
     * Colours that replace the series' own, in order; null to use the series'.
     */
    public List<Integer> getComputedColors() {
        return mComputedColors;
    }

    public void setComputedColors(List<Integer> colors) {
        mComputedColors = colors;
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
}
