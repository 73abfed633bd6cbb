package com.evvelor.ncio2.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The trend charts' pager, inside the tabs' pager: a swipe on it pages the charts, not the tabs.
 */
public class O2ChartViewPager extends ViewPager {

    public O2ChartViewPager(Context context) {
        super(context);
    }

    public O2ChartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
