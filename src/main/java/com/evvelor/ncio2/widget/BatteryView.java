/*
 * Custom view that draws a battery icon at a fixed dp size from its top-left corner: a white
 * rounded outline, an inner bar filled in the chosen colour in proportion to the charge level, a
 * white terminal nub on the right, and a charging bitmap on top while charging. Each setter stores
 * its value and calls invalidate, so onDraw repaints with it.
 */
package com.evvelor.ncio2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evvelor.ncio2.R;
import com.evvelor.ncio2.utils.UIUtils;

public class BatteryView extends View {
    /**
     * Charge percentage; setPower keeps it within 0 to 100.
     */
    private int mPower = 100;
    private boolean mIsCharging = false;
    private int color = Color.rgb(137, 207, 193);

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = 0;
        int top = 0;
        int lineWidth = UIUtils.dip2px(getContext(), 45);
        int lineHeight = UIUtils.dip2px(getContext(), 25);
        int btnWidth = UIUtils.dip2px(getContext(), 4);
        int btnHeight = UIUtils.dip2px(getContext(), 7);
        int margin = UIUtils.dip2px(getContext(), 4);
        int radius = UIUtils.dip2px(getContext(), 6);
        int space = UIUtils.dip2px(getContext(), 1);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2.0f);
        linePaint.setStyle(Paint.Style.STROKE);

        // battery outline
        RectF rectF = new RectF(left, top, lineWidth + left, lineHeight + top);
        // The corner radii differ on the two axes: margin horizontally and radius vertically.
        canvas.drawRoundRect(rectF, margin, radius, linePaint);


        Paint valuePaint = new Paint();
        // Fraction of the bar to fill; for example, power 50 gives 0.5.
        float value = 1.0F * mPower / 100;
        valuePaint.setColor(Color.WHITE);
        valuePaint.setAntiAlias(true);
        valuePaint.setStrokeWidth(2.0f);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStyle(Paint.Style.FILL);

        Paint valuePaintG = new Paint(valuePaint);
        valuePaintG.setStyle(Paint.Style.FILL);
        valuePaintG.setColor(color);
        if (value != 0) {
            // 不用 RectF 会有锯齿
            rectF = new RectF(left + space, top + space, left + (int) (value * (lineWidth - space)), top + space + lineHeight - space * 2);
            canvas.drawRoundRect(rectF, margin, radius, valuePaintG);
        }

        // The nub sits just right of the outline, btnWidth wide and centred vertically, so its top
        // is lineHeight / 2 - btnHeight / 2.
        Rect rect = new Rect(left + lineWidth, top + lineHeight / 2 - btnHeight / 2, left + lineWidth + btnWidth, top + btnHeight + lineHeight / 2 - btnHeight / 2);
        canvas.drawRect(rect, valuePaint);


        if (mIsCharging) {
            BitmapDrawable chargedBitmap = (BitmapDrawable) getResources().getDrawable(R.drawable.charged);
            // The bitmap is scaled into the outline, inset by margin on every side.
            rectF = new RectF(left + margin, top + margin, left + lineWidth - margin, top + lineHeight - margin);
            canvas.drawBitmap(chargedBitmap.getBitmap(), null, rectF, linePaint);
        }
    }

    /**
     * Out-of-range values are clamped before the redraw, so 130 becomes 100 and -5 becomes 0.
     */
    public void setPower(int power) {
        mPower = power;
        if (mPower < 0) {
            mPower = 0;
        } else if (mPower > 100) {
            mPower = 100;
        }
        invalidate();
    }

    public int getPower() {
        return mPower;
    }

    public boolean isCharging() {
        return mIsCharging;
    }

    public void setCharging(boolean charging) {
        mIsCharging = charging;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
