/*
 * Swipe-menu list that, once given its enclosing ViewPager, records each touch-down point. During
 * moves, it asks the pager not to intercept as soon as the finger has travelled further sideways
 * than up or down. Any action other than down or move hands interception back to the pager. With
 * no pager set, touches pass straight through.
 */
package com.evvelor.ncio2.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * The records list, inside the tabs' pager: while a row is swiped sideways, the pager does not
 * take the swipe.
 */
public class MySwipeMenuListView extends SwipeMenuListView {

    private ViewPager mNestedParent;
    private float mDownX;
    private float mDownY;

    public MySwipeMenuListView(Context context) {
        super(context);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNestedParent(ViewPager nestedParent) {
        mNestedParent = nestedParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mNestedParent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, moving 30 px right and 10 px down takes the swipe, while 10 px
                    // right and 30 px down leaves it to the pager.
                    if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                        // Once set, the flag stays on for the rest of the gesture even if the
                        // motion turns vertical, until an action reaches the default branch.
                        mNestedParent.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                default:
                    // Up, cancel and the pointer-down or pointer-up of a second finger all land
                    // here, so the pager can take touches again.
                    mNestedParent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // The pager is told before the list handles the event, so the flag already applies to this
        // event.
        return super.dispatchTouchEvent(ev);
    }
}
