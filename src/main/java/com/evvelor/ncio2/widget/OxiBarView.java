/*
 * Draws a black panel with a red horizontal bar through its vertical middle and white text showing
 * a fixed label and the current value. Each constructor calls setPaint to build the three paints.
 * The XML constructor also reads oxiWidth and oxiHeight into mWidth and mHeight, and mHeight
 * places the bar. onMeasure falls back to default sizes for dimensions that are AT_MOST.
 */
package com.evvelor.ncio2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evvelor.ncio2.R;
import com.xtremeprog.sdk.ble.LogUtils;

public class OxiBarView extends View {
    // spo2 rectangle
    Paint mBlackPaint;
    Paint mRedPaint;
    Paint mWhitePaint;

    float oxiValue;
    private Context context;

    private static final int defaultWidthSize = 300;
    private static final int defaultHeightSize = 200;

    /**
     * Both stay 0 when the view is built in code or the attributes are absent. With mHeight at 0,
     * the bar is drawn from y -10 to 10.
     */
    int mWidth;
    int mHeight;

    public OxiBarView(Context context) {
        super(context);
        this.context = context;
        setPaint();
    }

    public OxiBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setPaint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.OxiBarView);
        int count = mTypedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = mTypedArray.getIndex(i);
            if(attr == R.styleable.OxiBarView_oxiWidth){
                // The loop visits only attributes that are present in the XML, so the default here
                // applies only when a present value cannot be resolved.
                mWidth = mTypedArray.getDimensionPixelSize(attr, defaultWidthSize);
                LogUtils.d("width: " + mWidth);
            } else if(attr == R.styleable.OxiBarView_oxiHeight){
                mHeight = mTypedArray.getDimensionPixelSize(attr, defaultHeightSize);
                LogUtils.d("height: " + mHeight);
            }
        }
        mTypedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.black));
        // The bar is 150 px wide and 20 px tall, centred on mHeight/2. For example, mHeight 200
        // gives y 90 to 110.
        canvas.drawRect(0, mHeight/2 - 10, 150, mHeight/2 + 10, mRedPaint);
        canvas.drawText("test", 10, 150, mWhitePaint);
        // Prints the float's default string form, so 97f appears as "97.0".
        canvas.drawText("" + oxiValue, 10, 200, mWhitePaint);

    }

    /**
     * Only stores the value and does not invalidate, so the new number appears on the next redraw.
     */
    public void setOxiValue(float value){
        oxiValue = value;
    }


    // AT_MOST, EXACTLY, UNSPECIFIED
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With both specs AT_MOST the size becomes 300 by 200. With only one AT_MOST, that side
        // takes its default and the other takes the given size. In any other case, the size set by
        // super.onMeasure stands.
        if(widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST){
            setMeasuredDimension(defaultWidthSize, defaultHeightSize);
        } else if(widthMode == MeasureSpec.AT_MOST){
            setMeasuredDimension(defaultWidthSize, heightSize);
        } else if(heightMode == MeasureSpec.AT_MOST){
            setMeasuredDimension(widthSize, defaultHeightSize);
        }

    }

    public void setPaint(){
        mBlackPaint = new Paint();
        mBlackPaint.setColor(getResources().getColor(R.color.black));

        mRedPaint = new Paint();
        mRedPaint.setColor(getResources().getColor(R.color.red));

        mWhitePaint = new Paint();
        mWhitePaint.setColor(getResources().getColor(R.color.white));
        mWhitePaint.setTextSize(28);
    }

}
