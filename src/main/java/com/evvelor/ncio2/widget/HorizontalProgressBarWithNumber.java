/*
 * Horizontal progress bar that, after drawing the bar itself, writes the whole-number percentage
 * of progress over max in black, centred on the bar.
 */
package com.evvelor.ncio2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A horizontal progress bar with its percentage written on it.
 */
public class HorizontalProgressBarWithNumber extends android.widget.ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute as the default makes the bar horizontal even when
        // the layout names no style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer math truncates: progress 33 of max 70 gives 3300 / 70 = 47; a max of 0 shows 0%.
        int percent = getMax() == 0 ? 0 : getProgress() * 100 / getMax();
        mPaint.setTextSize(getHeight() * 0.8f);
        // The text size and the baseline are both 80% of the height, so the text fits inside the
        // bar.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() * 0.8f, mPaint);
    }
}
