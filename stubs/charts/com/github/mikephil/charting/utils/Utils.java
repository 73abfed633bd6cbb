/*
 * Stand-in for the chart library MPAndroidChart 2.x (com.github.mikephil.charting), which no
 * registry serves: the charts keep the data, axes, legend, highlight and view-port matrix that the
 * app sets and reads back, and draw the data as plain lines and bars with their labels.
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getMinimumFlingVelocity() {
        return ViewConfiguration.getMinimumFlingVelocity();
    }

    public static int getMaximumFlingVelocity() {
        return ViewConfiguration.getMaximumFlingVelocity();
    }

    /**
     * When a finger leaves while another moves the other way, the fling is dropped.
     */
    public static void velocityTrackerPointerUpCleanUpIfNecessary(MotionEvent ev, VelocityTracker tracker) {
        tracker.computeCurrentVelocity(1000, getMaximumFlingVelocity());
        int up = ev.getActionIndex();
        float x = tracker.getXVelocity(ev.getPointerId(up));
        float y = tracker.getYVelocity(ev.getPointerId(up));
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != up && x * tracker.getXVelocity(ev.getPointerId(i))
                    + y * tracker.getYVelocity(ev.getPointerId(i)) < 0) {
                tracker.clear();
                return;
            }
        }
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
