package com.evvelor.ncio2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.view.View;

import com.evvelor.ncio2.element.ChartItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A trend of the records' values by date, up to the newest record: the last 7 days (week), the
 * last 30 days (month) or the last 12 months (year), each point the mean of that day's or month's
 * values. Values equal to the invalid value are left out. It starts on the week.
 */
public class ChartView extends View {

    private static final byte WEEK = 1;
    private static final byte YEAR = 3;

    private final List<ChartItem> mItems;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte mScale = WEEK;
    private float mYMax = 100f;
    private float mYMin = 0f;
    private int mYLabelCount = 6;
    private int mInvalidValue = -1;

    /**
     * @param kind   the data kind the items were chosen by (1 to 6); it is not a scale
     * @param width  the width of the chart page
     * @param height the height of the chart page
     */
    public ChartView(Context context, List<ChartItem> items, byte kind, int width, int height) {
        super(context);
        mItems = items;
        if (width > 0 && height > 0) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }
    }

    public void initParams(float yMax, float yMin, int yLabelCount, int invalidValue) {
        mYMax = yMax;
        mYMin = yMin;
        mYLabelCount = Math.max(2, yLabelCount);
        mInvalidValue = invalidValue;
        invalidate();
    }

    /**
     * 1 week, 2 month, 3 year.
     */
    public void switchScale(byte scale) {
        mScale = scale;
        invalidate();
    }

    /**
     * The points of the current scale, oldest first: each day or month labelled, with the mean of
     * its values, or null when it has none.
     */
    Map<String, Float> buckets() {
        int field = mScale == YEAR ? Calendar.MONTH : Calendar.DAY_OF_YEAR;
        int count = mScale == WEEK ? 7 : mScale == YEAR ? 12 : 30;
        SimpleDateFormat format = new SimpleDateFormat(mScale == YEAR ? "yyyy/MM" : "MM/dd", Locale.US);
        Date newest = null;
        for (ChartItem item : mItems) {
            if (newest == null || item.getDate().after(newest)) {
                newest = item.getDate();
            }
        }
        Calendar unit = Calendar.getInstance();
        unit.setTime(newest == null ? new Date() : newest);
        unit.add(field, 1 - count);
        Map<String, float[]> sums = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            sums.put(format.format(unit.getTime()), new float[2]);
            unit.add(field, 1);
        }
        for (ChartItem item : mItems) {
            float[] sum = sums.get(format.format(item.getDate()));
            if (sum != null && item.getValue() != mInvalidValue) {
                sum[0] += item.getValue();
                sum[1]++;
            }
        }
        Map<String, Float> points = new LinkedHashMap<>();
        for (Map.Entry<String, float[]> e : sums.entrySet()) {
            points.put(e.getKey(), e.getValue()[1] == 0 ? null : e.getValue()[0] / e.getValue()[1]);
        }
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = getResources().getDisplayMetrics().density * 11;
        float left = text * 3.5f;
        float top = text * 1.5f;
        float right = getWidth() - text;
        float bottom = getHeight() - text * 2;
        mPaint.setTextSize(text);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1);
        for (int i = 0; i < mYLabelCount; i++) {
            float y = bottom - (bottom - top) * i / (mYLabelCount - 1);
            float value = mYMin + (mYMax - mYMin) * i / (mYLabelCount - 1);
            mPaint.setAlpha(90);
            canvas.drawLine(left, y, right, y, mPaint);
            mPaint.setAlpha(255);
            canvas.drawText(label(value), 2, y + text / 3, mPaint);
        }
        Map<String, Float> points = buckets();
        float step = (right - left) / points.size();
        int labelEvery = points.size() > 12 ? 5 : 1;
        float lastX = -1;
        float lastY = -1;
        int i = 0;
        for (Map.Entry<String, Float> point : points.entrySet()) {
            float x = left + step * (i + 0.5f);
            if (i % labelEvery == 0) {
                canvas.drawText(point.getKey(), x - mPaint.measureText(point.getKey()) / 2, getHeight() - text / 2, mPaint);
            }
            if (point.getValue() != null) {
                float value = Math.max(mYMin, Math.min(mYMax, point.getValue()));
                float y = bottom - (bottom - top) * (value - mYMin) / (mYMax - mYMin);
                if (lastX >= 0) {
                    canvas.drawLine(lastX, lastY, x, y, mPaint);
                }
                canvas.drawCircle(x, y, text / 3, mPaint);
                canvas.drawText(label(point.getValue()), x - text, y - text / 2, mPaint);
                lastX = x;
                lastY = y;
            }
            i++;
        }
    }

    private static String label(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
    }
}
