/*
 * Stand-in for the chart library MPAndroidChart 2.x (com.github.mikephil.charting), which no
 * registry serves: the charts keep the data, axes, legend, highlight and view-port matrix that the
 * app sets and reads back, and draw the data as plain lines and bars with their labels.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * The chart's content area and its touch matrix: the zoom and pan applied to the data. Zoom runs
 * from 1 (all data) to 20, and the data is never panned out of the content area.
 */
public class ViewPortHandler {
    private static final float MAX_SCALE = 20f;
    private final Matrix mMatrixTouch = new Matrix();
    private final RectF mContentRect = new RectF();
    private float mChartHeight;
    private final float[] mValues = new float[9];

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    /**
     * The chart's size and the offsets of the content area from its edges.
     */
    public void restrainViewPort(float width, float height, float left, float top, float right, float bottom) {
        mChartHeight = height;
        mContentRect.set(left, top, width - right, height - bottom);
        refresh(mMatrixTouch, null, false);
    }

    public float offsetLeft() {
        return mContentRect.left;
    }

    public float offsetTop() {
        return mContentRect.top;
    }

    public float offsetBottom() {
        return mChartHeight - mContentRect.bottom;
    }

    public float getScaleX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public float getScaleY() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MSCALE_Y];
    }

    /**
     * Takes the new matrix within the limits, redraws the chart if asked, and returns the matrix
     * as taken.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        newMatrix.getValues(mValues);
        float scaleX = Math.min(MAX_SCALE, Math.max(1f, mValues[Matrix.MSCALE_X]));
        float scaleY = Math.min(MAX_SCALE, Math.max(1f, mValues[Matrix.MSCALE_Y]));
        float width = mContentRect.width();
        float height = mContentRect.height();
        mValues[Matrix.MSCALE_X] = scaleX;
        mValues[Matrix.MSCALE_Y] = scaleY;
        mValues[Matrix.MTRANS_X] = Math.min(0f, Math.max(-width * (scaleX - 1f), mValues[Matrix.MTRANS_X]));
        mValues[Matrix.MTRANS_Y] = Math.max(0f, Math.min(height * (scaleY - 1f), mValues[Matrix.MTRANS_Y]));
        mMatrixTouch.setValues(mValues);
        if (invalidate && chart != null) {
            chart.invalidate();
        }
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }
}
