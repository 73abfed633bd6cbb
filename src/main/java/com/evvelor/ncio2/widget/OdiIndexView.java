/*
 * Draws a fixed 450 by 56 pixel scale: a colour-gradient bar, grey ticks with labels 0, 5, 15 and
 * 30, and a triangle pointer at the current index. setPaint builds all paints and rectangles
 * during construction. setOdiIndex turns a value into a triangle path, and onDraw paints
 * everything at hard-coded pixel positions.
 */
package com.evvelor.ncio2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evvelor.ncio2.R;
import com.xtremeprog.sdk.ble.LogUtils;

public class OdiIndexView extends View{
    Paint mBlackPaint;
    Paint mGraPaint;
    Paint mGreyPaint;
    Path trianglePath;
    Paint triPaint;

    Rect mGraRect;
    Rect b0Rect;
    Rect b5Rect;
    Rect b15Rect;
    Rect b30Rect;


    float index;


    int mWidth;
    int mHeight;
    /**
     * Field initialisers run before the constructor body, so these colours are set by the time
     * setPaint builds the gradient from them.
     */
    int colorStart = getResources().getColor(R.color.odi_start);
    int colorMid = getResources().getColor(R.color.odi_mid);
    int colorEnd = getResources().getColor(R.color.odi_end);

    public OdiIndexView(Context context) {
        super(context);
        setPaint();
    }

    public OdiIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaint();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.OdiIndexView);
        int count = mTypedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = mTypedArray.getIndex(i);
            if(attr == R.styleable.OdiIndexView_odiWidth){
                mWidth = mTypedArray.getDimensionPixelSize(attr, 400);
                LogUtils.d("width: " + mWidth);
            } else if(attr == R.styleable.OdiIndexView_odiHeight){
                mHeight = mTypedArray.getDimensionPixelSize(attr, 500);
                LogUtils.d("height: " + mHeight);
            }
        }
        mTypedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Drawing order sets the layers: the gradient first, then ticks over it, then labels, with
        // the pointer on top.
        canvas.drawRect(mGraRect, mGraPaint);
        canvas.drawRect(b0Rect, mGreyPaint);
        canvas.drawRect(b5Rect,mGreyPaint);
        canvas.drawRect(b15Rect,mGreyPaint);
        canvas.drawRect(b30Rect,mGreyPaint);
        // The text is centre-aligned with its baseline at y 25, so each label sits centred over
        // the left edge of its tick.
        canvas.drawText("0",10,25,mBlackPaint);
        canvas.drawText("5",79,25,mBlackPaint);
        canvas.drawText("15",216,25,mBlackPaint);
        canvas.drawText("30",422,25,mBlackPaint);
        // trianglePath is null until setOdiIndex is first called, so no pointer is drawn before
        // then.
        if(trianglePath != null && triPaint != null){
            canvas.drawPath(trianglePath, triPaint);
        }
    }


    /**
     * Only builds the path and does not call invalidate, so the pointer moves on the view's next
     * redraw.
     */
    public void setOdiIndex(float odi){
        // Values above 32 are clamped to 32, and lower values, including negatives, pass through
        // unchanged.
        if(odi > 32f){
            odi = 32f;
        }
        index = odi;
        // Maps the index at 13.75 px per unit from x 11, with the result truncated. 0 gives 11, 5
        // gives 79 (from 79.75), 15 gives 217 (from 217.25) and 30 gives 423 (from 423.5), each
        // inside its 2 px tick. The clamp value 32 gives 451.
        int x = (int) (odi * 13.75 + 11);
        trianglePath = new Path();
        // The apex at y 45 and the 20 px base at y 60 make the triangle point up toward the bar,
        // which ends at y 50.
        trianglePath.moveTo(x, 45);
        trianglePath.lineTo(x - 10, 60);
        trianglePath.lineTo(x + 10, 60);
        trianglePath.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always reports 450 by 56 pixels and ignores the parent's measure specs.
        setMeasuredDimension(450, 56);
    }


    public void setPaint(){
        mBlackPaint = new Paint();
        mBlackPaint.setColor(getResources().getColor(R.color.black));
        mBlackPaint.setTextSize(18);
        mBlackPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mBlackPaint.setTextAlign(Paint.Align.CENTER);

        triPaint = new Paint();
        triPaint.setStyle(Paint.Style.FILL);
        triPaint.setColor(getResources().getColor(R.color.black));

        mGreyPaint = new Paint();
        mGreyPaint.setColor(getResources().getColor(R.color.grey));

        mGraPaint = new Paint();
        // The gradient runs from x 0 to 440. With CLAMP, the bar's last 10 px, from 440 to 450,
        // keep the end colour.
        Shader shader = new LinearGradient(0, 20, 440, 40, new int[]{colorStart, colorMid, colorEnd},
                null, Shader.TileMode.CLAMP);
        mGraPaint.setShader(shader);

        //(left, top, right, bottom)
        b0Rect = new Rect(10, 26, 12, 50);
        b5Rect = new Rect(79, 26, 81, 50);
        b15Rect = new Rect(216, 26, 218, 50);
        b30Rect = new Rect(422, 26, 424, 50);
        // The bar spans x 10 to 450 and y 30 to 50. The 2 px ticks start at y 26, so each one
        // rises 4 px above the bar.
        mGraRect = new Rect(10, 30, 450, 50);
    }


}
