/*
 * Stand-in for the chart library MPAndroidChart 2.x (com.github.mikephil.charting), which no
 * registry serves: the charts keep the data, axes, legend, highlight and view-port matrix that the
 * app sets and reads back, and draw the data as plain lines and bars with their labels.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A chart of x-indexed series against a left and a right value axis. Every x index has a slot of
 * equal width; the touch matrix of the view port zooms and pans the slots.
 */
public class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>
        extends View {

    private T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final DataRenderer mRenderer = new DataRenderer();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MarkerView mMarkerView;
    private Highlight mHighlighted;

    /**
     * The description starts empty in this stub, so none is drawn until one is set, unlike
     * MPAndroidChart 2.x, whose default description text is "Description".
     */
    private String mDescription = "";
    private int mDescriptionColor = Color.BLACK;
    private float mDescriptionTextSize = 12f;
    private String mNoDataText = "No chart data available.";
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDrawBorders;
    private int mBorderColor = Color.BLACK;
    private float mBorderWidth = 1f;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    public void setDescriptionTextSize(float size) {
        mDescriptionTextSize = size;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        // This stub replaces the no-data text itself, unlike MPAndroidChart, which keeps the
        // description as a separate line drawn under the no-data text.
        mNoDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        // Only the view's clickable flag changes in this stub, unlike MPAndroidChart, which keeps
        // its own touch flag and turns all chart gestures on or off with it.
        setClickable(enabled);
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public boolean isPinchZoomEnabled() {
        // This is always false in this stub, unlike MPAndroidChart, which returns the flag set
        // through setPinchZoom.
        return false;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return true;
    }

    public float getDragDecelerationFrictionCoef() {
        return 0.9f;
    }

    public boolean hasNoDragOffset() {
        return true;
    }

    public boolean isFullyZoomedOut() {
        return mViewPortHandler.getScaleX() <= 1f && mViewPortHandler.getScaleY() <= 1f;
    }

    public boolean isAnyAxisInverted() {
        // This is always false in this stub, unlike MPAndroidChart, which reports whether the left
        // or right axis is inverted.
        return false;
    }

    public boolean isLogEnabled() {
        return false;
    }

    /**
     * No listener can be set on this chart.
     */
    public OnChartGestureListener getOnChartGestureListener() {
        return null;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    /**
     * The argument is ignored in this stub, so no grid background is ever drawn, unlike
     * MPAndroidChart, which fills the content area with the grid background color when this is
     * enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Draws the data at once: nothing is animated.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void disableScroll() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    public void enableScroll() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Places the content area inside the view, leaving room for the legend, labels and axes.
     */
    public void calculateOffsets() {
        float text = Utils.convertDpToPixel(mXAxis.getTextSize()) * 1.6f;
        float side = Utils.convertDpToPixel(Math.max(mAxisLeft.getTextSize(), 10f)) * 3f;
        mViewPortHandler.restrainViewPort(getWidth(), getHeight(), side, text, side, text);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
    }

    /**
     * Zooms by the factors around a point of the content area (x from its left, y from its
     * bottom, upwards negative).
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        android.graphics.Matrix matrix = new android.graphics.Matrix(mViewPortHandler.getMatrixTouch());
        matrix.postScale(scaleX, scaleY, x, y);
        mViewPortHandler.refresh(matrix, this, false);
        postInvalidate();
    }

    public IBarLineScatterCandleBubbleDataSet<? extends Entry> getDataSetByTouchPoint(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        return h == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
    }

    /**
     * The entry under the touch: the slot under x, in the series whose value there is nearest to
     * y; null outside the data.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getXVals().isEmpty()) {
            return null;
        }
        RectF content = mViewPortHandler.getContentRect();
        float[] values = new float[9];
        mViewPortHandler.getMatrixTouch().getValues(values);
        float u = (x - content.left - values[android.graphics.Matrix.MTRANS_X]) / values[android.graphics.Matrix.MSCALE_X];
        int xIndex = (int) Math.floor(u / slotWidth());
        Highlight best = null;
        float nearest = Float.MAX_VALUE;
        List<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getYVals()) {
                float distance = e.getXIndex() == xIndex ? Math.abs(pixelY(sets.get(i), e.getVal()) - y) : Float.MAX_VALUE;
                if (distance < nearest) {
                    nearest = distance;
                    best = new Highlight(xIndex, i);
                }
            }
        }
        return best;
    }

    public void highlightValue(Highlight highlight, boolean callListener) {
        // callListener is ignored in this stub, which has no value-selected listener, unlike
        // MPAndroidChart, which notifies that listener when this is true.
        mHighlighted = highlight;
        invalidate();
    }

    private float slotWidth() {
        return mViewPortHandler.getContentRect().width() / Math.max(1, mData.getXVals().size());
    }

    private float[] range(YAxis.AxisDependency dependency) {
        YAxis axis = dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (IBarLineScatterCandleBubbleDataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        min = axis.getAxisMinValue() != null ? axis.getAxisMinValue() : (min == Float.MAX_VALUE ? 0 : min);
        max = axis.getAxisMaxValue() != null ? axis.getAxisMaxValue() : (max == -Float.MAX_VALUE ? 1 : max);
        return new float[]{min, max > min ? max : min + 1};
    }

    private float[] transform(float u, float v) {
        RectF content = mViewPortHandler.getContentRect();
        float[] point = {u, v - content.height()};
        mViewPortHandler.getMatrixTouch().mapPoints(point);
        return new float[]{point[0] + content.left, point[1] + content.bottom};
    }

    private float pixelY(IBarLineScatterCandleBubbleDataSet<? extends Entry> set, float value) {
        float[] range = range(set.getAxisDependency());
        float v = mViewPortHandler.getContentRect().height() * (1 - (value - range[0]) / (range[1] - range[0]));
        return transform(0, v)[1];
    }

    private float pixelX(int xIndex) {
        return transform((xIndex + 0.5f) * slotWidth(), 0)[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calculateOffsets();
        RectF content = mViewPortHandler.getContentRect();
        if (mData == null || mData.getXVals().isEmpty()) {
            text(canvas, mNoDataText, getWidth() / 2f - mPaint.measureText(mNoDataText) / 2, getHeight() / 2f, Color.GRAY, 12f);
            return;
        }
        drawLegend(canvas);
        drawYAxis(canvas, mAxisLeft, YAxis.AxisDependency.LEFT, content.left, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, YAxis.AxisDependency.RIGHT, content.right, Paint.Align.LEFT);
        drawXAxis(canvas);
        canvas.save();
        canvas.clipRect(content);
        List<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (sets.get(i).isVisible()) {
                drawSet(canvas, sets.get(i), i);
            }
        }
        canvas.restore();
        if (mDrawBorders) {
            stroke(mBorderColor, mBorderWidth);
            canvas.drawRect(content, mPaint);
        }
        if (!mDescription.isEmpty()) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            text(canvas, mDescription, getWidth() - 4, getHeight() - 4, mDescriptionColor, mDescriptionTextSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
        drawHighlight(canvas);
    }

    private void drawSet(Canvas canvas, IBarLineScatterCandleBubbleDataSet<? extends Entry> set, int index) {
        float[] range = range(set.getAxisDependency());
        float zero = pixelY(set, Math.max(range[0], Math.min(range[1], 0)));
        Paint paint = new Paint(mRenderer.getPaintRender());
        paint.setColor(set.getColor());
        paint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        Path path = new Path();
        boolean first = true;
        for (Entry e : set.getYVals()) {
            float x = pixelX(e.getXIndex());
            float y = pixelY(set, e.getVal());
            if (set instanceof BarDataSet) {
                float half = slotWidth() * mViewPortHandler.getScaleX() * (1 - ((BarDataSet) set).getBarSpacePercent() / 100f) / 2;
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x - half, Math.min(y, zero), x + half, Math.max(y, zero), paint);
            } else if (first) {
                path.moveTo(x, y);
                first = false;
            } else {
                path.lineTo(x, y);
            }
            if (set.isDrawValuesEnabled()) {
                String value = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getVal(), e, index, mViewPortHandler)
                        : String.valueOf(e.getVal());
                text(canvas, value, x, y - 4, set.getValueTextColor(), 9f);
            }
        }
        if (!(set instanceof BarDataSet)) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        IBarLineScatterCandleBubbleDataSet<? extends Entry> set = mHighlighted == null ? null
                : mData.getDataSetByIndex(mHighlighted.getDataSetIndex());
        if (set == null || !set.isHighlightEnabled()) {
            return;
        }
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() == mHighlighted.getXIndex()) {
                float x = pixelX(e.getXIndex());
                float y = pixelY(set, e.getVal());
                RectF content = mViewPortHandler.getContentRect();
                stroke(set.getHighLightColor(), 1f);
                canvas.drawLine(x, content.top, x, content.bottom, mPaint);
                if (mMarkerView != null) {
                    mMarkerView.refreshContent(e, mHighlighted);
                    mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
                    canvas.save();
                    canvas.translate(x + mMarkerView.getXOffset(x), y + mMarkerView.getYOffset(y));
                    mMarkerView.draw(canvas);
                    canvas.restore();
                }
                return;
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        float x = mViewPortHandler.getContentRect().left;
        float size = Utils.convertDpToPixel(mLegend.getTextSize());
        float y = mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT ? size : getHeight() - 2;
        List<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            String label = sets.get(i).getLabel();
            if (label == null || label.trim().isEmpty()) {
                continue;
            }
            List<Integer> colors = mLegend.getComputedColors();
            mPaint.setColor(colors != null && i < colors.size() ? colors.get(i) : sets.get(i).getColor());
            mPaint.setStyle(Paint.Style.FILL);
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                canvas.drawRect(x, y - size / 2 - 1, x + size, y - size / 2 + 1, mPaint);
            } else {
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mPaint);
            }
            x += size * 1.3f;
            text(canvas, label, x, y, mLegend.getTextColor(), mLegend.getTextSize());
            x += mPaint.measureText(label) + size;
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, YAxis.AxisDependency dependency, float at, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        float[] range = range(dependency);
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = content.bottom - content.height() * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                stroke(axis.getGridColor(), 0.5f);
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                String label = axis.getValueFormatter() != null
                        ? axis.getValueFormatter().getFormattedValue(value, axis) : String.valueOf((int) value);
                mPaint.setTextAlign(align);
                text(canvas, label, align == Paint.Align.RIGHT ? at - 4 : at + 4, y, axis.getTextColor(), axis.getTextSize());
                mPaint.setTextAlign(Paint.Align.LEFT);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            stroke(axis.getAxisLineColor(), 1f);
            canvas.drawLine(at, content.top, at, content.bottom, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        RectF content = mViewPortHandler.getContentRect();
        if (mXAxis.isDrawAxisLineEnabled()) {
            stroke(mXAxis.getAxisLineColor(), 1f);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mPaint);
        }
        List<String> xVals = mData.getXVals();
        int step = Math.max(1, xVals.size() / 5);
        for (int i = 0; i < xVals.size() && mXAxis.isDrawLabelsEnabled(); i += step) {
            float x = pixelX(i);
            if (x < content.left || x > content.right) {
                continue;
            }
            if (mXAxis.isDrawGridLinesEnabled()) {
                stroke(mXAxis.getGridColor(), 0.5f);
                canvas.drawLine(x, content.top, x, content.bottom, mPaint);
            }
            String label = mXAxis.getValueFormatter() != null
                    ? mXAxis.getValueFormatter().getXValue(xVals.get(i), i, mViewPortHandler) : xVals.get(i);
            mPaint.setTextAlign(Paint.Align.CENTER);
            text(canvas, label, x, content.bottom + Utils.convertDpToPixel(mXAxis.getTextSize()) * 1.2f,
                    mXAxis.getTextColor(), mXAxis.getTextSize());
            mPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private void stroke(int color, float widthDp) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(widthDp));
    }

    private void text(Canvas canvas, String text, float x, float y, int color, float sizeDp) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setTextSize(Utils.convertDpToPixel(sizeDp));
        canvas.drawText(text, x, y, mPaint);
    }
}
