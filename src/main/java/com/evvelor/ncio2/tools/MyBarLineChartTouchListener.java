/*
 * Keeps three bar/line charts moving together: each drag, zoom, tap, double tap, long press and
 * fling on the view is applied to all three charts. onTouch tracks velocity, feeds the gesture
 * detector while idle, and moves mTouchMode between NONE, DRAG, the zoom modes and POST_ZOOM. Drag
 * and zoom rebuild the three working matrices from the snapshots taken by saveTouchStart, so every
 * movement is measured from where the gesture began. Each event ends with every viewport handler
 * refreshing from its matrix. After a fast drag ends, computeScroll replays the drag one frame per
 * call with a decaying velocity. Pivot points are converted using the first chart's geometry for
 * all three charts.
 */
package com.evvelor.ncio2.tools;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Utils;

/**
 * TouchListener for Bar-, Line-, Scatter- and CandleStickChart with handles all
 * touch interaction.
 */
public class MyBarLineChartTouchListener<T extends BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>>>
        extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    /**
     * the original touch-matrix from the chart
     */
    private Matrix mMatrix1 = new Matrix();
    /**
     * matrix for saving the original matrix
     */
    private Matrix mSavedMatrix1 = new Matrix();
    /**
     * matrix for saving the original matrix
     */
    private Matrix mSavedMatrix2 = new Matrix();
    /**
     * Snapshot of mMatrix3 taken at gesture start; drag and zoom copy this back before applying
     * the total change, so repeated move events do not compound.
     */
    private Matrix mSavedMatrix3 = new Matrix();

    /**
     * point where the touch action starts
     */
    private PointF mTouchStartPoint = new PointF();
    /**
     * center between two pointers (fingers on the display)
     */
    private PointF mTouchPointCenter = new PointF();
    /**
     * the touch-mode (none, dragging, zooming, pinch)
     */
    private int mTouchMode = NONE;
    /**
     * the distance between the two fingers touching the display
     */
    private float mSavedXDist = 1f, mSavedYDist = 1f, mSavedDist = 1f;
    /**
     * the gesturedetector used for detecting taps and longpresses, ...
     */
    private GestureDetector mGestureDetector1, mGestureDetector2, mGestureDetector3;
    /**
     * the last highlighted objects of each chart
     */
    private Highlight mLastHighlighted1, mLastHighlighted2, mLastHighlighted3;
    // for tracking
    private VelocityTracker mVelocityTracker;
    /**
     * for deceleration
     */
    private long mDecelerationLastTime = 0;
    /**
     * Synthetic finger position for the coast after a fling, starting at the lift point and moved
     * by computeScroll each frame.
     */
    private PointF mDecelerationCurrentPoint = new PointF();
    /**
     * Coast velocity in pixels per second, because ACTION_UP computes it over 1000 ms; a value of
     * zero on both axes tells computeScroll that no coast is running.
     */
    private PointF mDecelerationVelocity = new PointF();
    /**
     * the charts that are moved together
     */
    private T mChart1;
    /**
     * Charts two and three receive the same transforms as chart one; the constructor pairs each
     * chart with the matrix of the same index.
     */
    private T mChart2;
    private T mChart3;
    /**
     * the last finger gesture
     */
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;
    /**
     * the touch-matrices of the second and third chart
     */
    private Matrix mMatrix2 = new Matrix();
    /**
     * Like mMatrix1 and mMatrix2, this is replaced by the matrix that the viewport handler's
     * refresh returns after every event and every coast frame.
     */
    private Matrix mMatrix3 = new Matrix();

    /**
     * constructor
     *
     * @param chart1
     * @param chart2
     * @param matrix1
     * @param matrix2
     * @param matrix3
     * @param chart3
     */
    public MyBarLineChartTouchListener(T chart1, T chart2, Matrix matrix1, Matrix matrix2, Matrix matrix3, T chart3) {
        // The given matrices become the working touch matrices; note the parameter order, where
        // chart3 comes last, after all three matrices.
        mChart1 = chart1;
        mMatrix1 = matrix1;
        mChart2 = chart2;
        mMatrix2 = matrix2;
        mChart3 = chart3;
        mMatrix3 = matrix3;
        Utils.convertDpToPixel(3.f);
        Utils.convertDpToPixel(3.5f);
        // All three detectors report to this same listener, and each callback handles all three
        // charts, so only the first detector is given the events.
        mGestureDetector1 = new GestureDetector(chart1.getContext(), this);
        mGestureDetector2 = new GestureDetector(chart2.getContext(), this);
        mGestureDetector3 = new GestureDetector(chart3.getContext(), this);
    }

    /**
     * @return the matrix used for touch events
     */
    public Matrix getMatrix() {
        // onTouch reassigns mMatrix1 after each event, so a returned reference is only current
        // until the next touch.
        return mMatrix1;
    }

    /**
     * no touch-mode
     */
    private static final int NONE = 0;
    /**
     * bit for drag-mode
     */
    private static final int DRAG = 1;
    /**
     * bit for zoom-mode
     */
    private static final int X_ZOOM = 2;
    /**
     * bit for zoom-mode
     */
    private static final int Y_ZOOM = 3;
    /**
     * bit for pinch-zoom-mode
     */
    private static final int PINCH_ZOOM = 4;
    /**
     * bit for post-zoom-mode (when a finger has been removed from the
     * screen)
     */
    private static final int POST_ZOOM = 5;
    /**
     * bit indicating the rotation mode
     */
    protected static final int ROTATE = 6;

    /**
     * Every event is fed to the velocity tracker, then to the gesture detector if idle, then to
     * the mode switch. Every path returns true, so the view consumes all touches.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The tracker is created lazily, on the first event and again after each cancel has
        // released it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        // The released tracker is not used again in this call, because the ACTION_CANCEL branch
        // below never reads it; the next event obtains a fresh one.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }

        // let the gesture detectors handle taps and long-presses while idle
        if (mTouchMode == NONE) {
            // The mode is read before this event's switch runs, so ACTION_DOWN always reaches the
            // detector, since UP and CANCEL reset the mode to NONE. Once a drag or zoom starts,
            // later events bypass the detector.
            mGestureDetector1.onTouchEvent(event);
        }

        // nothing to transform if a chart allows neither dragging nor scaling
        if (!mChart1.isDragEnabled() && !mChart1.isScaleXEnabled() && !mChart1.isScaleYEnabled()) {
            // Returning here also skips the viewport refresh at the end; one chart that allows
            // neither drag nor scaling stops transforms on all three.
            return true;
        }
        if (!mChart2.isDragEnabled() && !mChart2.isScaleXEnabled() && !mChart2.isScaleYEnabled()) {
            return true;
        }
        if (!mChart3.isDragEnabled() && !mChart3.isScaleXEnabled() && !mChart3.isScaleYEnabled()) {
            return true;
        }

        // Masking strips the pointer index from the action, so POINTER_DOWN and POINTER_UP match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // mLastGesture still holds the previous gesture's kind here, because it is never
                // reset, so listeners are told how the last interaction ended.
                startAction(event);
                // A new touch halts any running coast by zeroing its velocity.
                stopDeceleration();
                // This must run before any move, because performDrag and performZoom restore from
                // these snapshots and measure from this start point.
                saveTouchStart(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    mChart1.disableScroll();
                    mChart2.disableScroll();
                    mChart3.disableScroll();
                    // Re-snapshotting on the second finger makes zoom scale from the current
                    // state, including any drag done so far.
                    saveTouchStart(event);
                    mSavedXDist = getXDist(event);
                    mSavedYDist = getYDist(event);
                    mSavedDist = spacing(event);
                    // Fingers 10 px or closer leave the mode as it was. For example, a spacing of
                    // 6 px keeps DRAG or NONE, though the midpoint is still saved below.
                    if (mSavedDist > 10f) {
                        // Free pinch needs all three charts to allow it; otherwise the gesture
                        // zooms the x axis only.
                        if (mChart1.isPinchZoomEnabled() && mChart2.isPinchZoomEnabled() && mChart3.isPinchZoomEnabled()) {
                            mTouchMode = PINCH_ZOOM;
                        } else {
                            mTouchMode = X_ZOOM;
                        }
                    }
                    // Only pointers 0 and 1 define the center, which performZoom later turns into
                    // the scale pivot.
                    midPoint(mTouchPointCenter, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The library helper updates the tracker for the lifted pointer. POST_ZOOM matches
                // no ACTION_MOVE branch, so the remaining finger moves nothing until every finger
                // is up.
                Utils.velocityTrackerPointerUpCleanUpIfNecessary(event, mVelocityTracker);
                mTouchMode = POST_ZOOM;
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is always non-null here, since only ACTION_CANCEL clears it.
                // Velocities are in pixels per second for the first pointer, capped at the
                // platform maximum fling speed.
                final VelocityTracker velocityTracker = mVelocityTracker;
                final int pointerId = event.getPointerId(0);
                velocityTracker.computeCurrentVelocity(1000, Utils.getMaximumFlingVelocity());
                final float velocityY = velocityTracker.getYVelocity(pointerId);
                final float velocityX = velocityTracker.getXVelocity(pointerId);

                // A coast starts only after a real drag whose speed on either axis passes the
                // minimum fling velocity; lifting after a zoom or highlight drag never coasts.
                if ((Math.abs(velocityX) > Utils.getMinimumFlingVelocity()
                        || Math.abs(velocityY) > Utils.getMinimumFlingVelocity()) && mTouchMode == DRAG) {
                    if (mChart1.isDragDecelerationEnabled() && mChart2.isDragDecelerationEnabled() && mChart3.isDragDecelerationEnabled()) {
                        stopDeceleration();

                        // Stamping the time lets the first computeScroll frame measure elapsed
                        // time from the lift.
                        mDecelerationLastTime = AnimationUtils.currentAnimationTimeMillis();
                        // mTouchStartPoint still holds the ACTION_DOWN point. Because performDrag
                        // translates by the offset from it, moving this point onward continues the
                        // drag smoothly.
                        mDecelerationCurrentPoint = new PointF(event.getX(), event.getY());

                        // initial decelerate velocity
                        mDecelerationVelocity = new PointF(velocityX, velocityY);
                        Utils.postInvalidateOnAnimation(mChart1); // This will
                        // cause
                        // computeScroll
                        // to be
                        // called.
                        Utils.postInvalidateOnAnimation(mChart2);
                        Utils.postInvalidateOnAnimation(mChart3);
                    }
                }

                // Any zoom can change the visible range, so all three charts recalculate offsets
                // and redraw.
                if (mTouchMode == X_ZOOM || mTouchMode == Y_ZOOM || mTouchMode == PINCH_ZOOM || mTouchMode == POST_ZOOM) {
                    // Range could have changed, so the offsets are recalculated.
                    mChart1.calculateOffsets();
                    mChart1.postInvalidate();

                    mChart2.calculateOffsets();
                    mChart2.postInvalidate();

                    mChart3.calculateOffsets();
                    mChart3.postInvalidate();
                }

                // Idle again, so the next ACTION_DOWN reaches the gesture detector and the charts'
                // parents may scroll.
                mTouchMode = NONE;
                mChart1.enableScroll();
                mChart2.enableScroll();
                mChart3.enableScroll();

                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends as a lifted finger does, without coasting.
                mTouchMode = NONE;
                mChart1.enableScroll();
                mChart2.enableScroll();
                mChart3.enableScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // Parent scrolling is disabled on every move, so a drag inside the charts is not
                // taken over by a scrolling container.
                if (mTouchMode == DRAG) {
                    mChart1.disableScroll();
                    mChart2.disableScroll();
                    mChart3.disableScroll();

                    // If any chart disallows drag, no translation is applied, but the refresh
                    // below still runs.
                    if (mChart1.isDragEnabled() && mChart2.isDragEnabled() && mChart3.isDragEnabled()) {
                        performDrag(event);
                    }
                } else if (mTouchMode == X_ZOOM || mTouchMode == Y_ZOOM || mTouchMode == PINCH_ZOOM) { // 缩放
                    mChart1.disableScroll();
                    mChart2.disableScroll();
                    mChart3.disableScroll();

                    // Each chart must allow scaling on at least one axis before any of them zooms.
                    if ((mChart1.isScaleXEnabled() || mChart1.isScaleYEnabled()) && (mChart2.isScaleXEnabled() || mChart2.isScaleYEnabled()) && (mChart3.isScaleXEnabled() || mChart3.isScaleYEnabled())) {
                        performZoom(event);
                    }

                } else if (mTouchMode == NONE
                        && Math.abs(
                                distance(event.getX(), mTouchStartPoint.x, event.getY(), mTouchStartPoint.y)) > 25f) {
                    // The first idle move more than 25 px from the start decides the gesture. From
                    // (100,100), a move to (115,120) is exactly 25 and is ignored, while (120,120)
                    // is about 28.3 and triggers. If any chart already has a drag offset, the else
                    // branch starts dragging at once.
                    if (mChart1.hasNoDragOffset() && mChart2.hasNoDragOffset() && mChart3.hasNoDragOffset()) {
                        // Dragging needs every chart zoomed in and drag-enabled. Otherwise the
                        // finger moves the highlight, and the mode stays NONE, so each later move
                        // past 25 px highlights again.
                        if (!mChart1.isFullyZoomedOut() && !mChart2.isFullyZoomedOut() && !mChart3.isFullyZoomedOut() && mChart1.isDragEnabled() && mChart2.isDragEnabled() && mChart3.isDragEnabled()) {
                            mTouchMode = DRAG;
                        } else {
                            mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                            // Only the first chart's setting is checked, yet performHighlightDrag
                            // updates all three charts.
                            if (mChart1.isHighlightPerDragEnabled()) {
                                performHighlightDrag(event);
                            }
                        }
                    } else {
                        mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                        mTouchMode = DRAG;
                    }
                }
                break;
        }

        // Perform the transformation, update the chart
        mMatrix1 = mChart1.getViewPortHandler().refresh(mMatrix1, mChart1, true);
        mMatrix2 = mChart2.getViewPortHandler().refresh(mMatrix2, mChart2, true);
        mMatrix3 = mChart3.getViewPortHandler().refresh(mMatrix3, mChart3, true);

        return true; // indicate event was handled
    }

    /**
     * Snapshots all three matrices and the touch point; the start point is set three times to the
     * same coordinates, so it holds one shared value.
     */
    private void saveTouchStart(MotionEvent event) {
        mSavedMatrix1.set(mMatrix1);
        mTouchStartPoint.set(event.getX(), event.getY());
        mChart1.getDataSetByTouchPoint(event.getX(), event.getY());

        mSavedMatrix2.set(mMatrix2);
        mTouchStartPoint.set(event.getX(), event.getY());
        mChart2.getDataSetByTouchPoint(event.getX(), event.getY());

        mSavedMatrix3.set(mMatrix3);
        mTouchStartPoint.set(event.getX(), event.getY());
        mChart3.getDataSetByTouchPoint(event.getX(), event.getY());
    }

    /**
     * Restores each saved matrix, then applies the total finger offset since the start. For
     * example, from a start at (200,300) to (260,280), a normal chart moves by (60,-20) and a
     * chart with an inverted axis by (60,20). Each chart's listener gets the same values.
     */
    private void performDrag(MotionEvent event) {
        mLastGesture = ChartTouchListener.ChartGesture.DRAG;

        mMatrix1.set(mSavedMatrix1);
        mMatrix2.set(mSavedMatrix2);
        mMatrix3.set(mSavedMatrix3);

        float x = event.getX();
        float y = event.getY();
        PointF newPoint = new PointF(x, y);

        OnChartGestureListener l1 = mChart1.getOnChartGestureListener();
        OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        OnChartGestureListener l3 = mChart3.getOnChartGestureListener();

        // Only the y offset is negated for a chart with an inverted axis; x always follows the
        // finger.
        if (!mChart1.isAnyAxisInverted()) {
            mMatrix1.postTranslate(newPoint.x - mTouchStartPoint.x, newPoint.y - mTouchStartPoint.y);
            if (l1 != null) {
                l1.onChartTranslate(event, newPoint.x - mTouchStartPoint.x, newPoint.y - mTouchStartPoint.y);
            }
        } else {// 条形图,检测Y轴是否反向了,反向后就是自上而下的动效了
            mMatrix1.postTranslate(newPoint.x - mTouchStartPoint.x, -(newPoint.y - mTouchStartPoint.y));
            if (l1 != null) {
                l1.onChartTranslate(event, newPoint.x - mTouchStartPoint.x, -(newPoint.y - mTouchStartPoint.y));
            }
        }


        // Each chart chooses its own sign, so charts with different inversion settings move
        // opposite ways vertically.
        if (!mChart2.isAnyAxisInverted()) {
            mMatrix2.postTranslate(newPoint.x - mTouchStartPoint.x, newPoint.y - mTouchStartPoint.y);
            if (l2 != null) {
                l2.onChartTranslate(event, newPoint.x - mTouchStartPoint.x, newPoint.y - mTouchStartPoint.y);
            }
        } else {// 条形图,检测Y轴是否反向了,反向后就是自上而下的动效了
            mMatrix2.postTranslate(newPoint.x - mTouchStartPoint.x, -(newPoint.y - mTouchStartPoint.y));
            if (l2 != null) {
                l2.onChartTranslate(event, newPoint.x - mTouchStartPoint.x, -(newPoint.y - mTouchStartPoint.y));
            }
        }
        if (!mChart3.isAnyAxisInverted()) {
            mMatrix3.postTranslate(newPoint.x - mTouchStartPoint.x, newPoint.y - mTouchStartPoint.y);
            if (l3 != null) {
                l3.onChartTranslate(event, newPoint.x - mTouchStartPoint.x, newPoint.y - mTouchStartPoint.y);
            }
        } else {// 条形图,检测Y轴是否反向了,反向后就是自上而下的动效了
            mMatrix3.postTranslate(newPoint.x - mTouchStartPoint.x, -(newPoint.y - mTouchStartPoint.y));
            if (l3 != null) {
                l3.onChartTranslate(event, newPoint.x - mTouchStartPoint.x, -(newPoint.y - mTouchStartPoint.y));
            }
        }
    }

    /**
     * Needs two pointers more than 10 px apart; otherwise the matrices keep their last values. The
     * pivot comes from the saved midpoint, converted with the first chart's geometry, and is
     * shared by all three charts.
     */
    private void performZoom(MotionEvent event) {

        if (event.getPointerCount() >= 2) {

            float totalDist = spacing(event);
            if (totalDist > 10f) {
                PointF t = getTrans(mTouchPointCenter.x, mTouchPointCenter.y);

                if (mTouchMode == PINCH_ZOOM) {

                    mLastGesture = ChartTouchListener.ChartGesture.PINCH_ZOOM;

                    // Measured against the start spacing rather than the last event. For example,
                    // 200 px growing to 300 px gives 1.5, applied once to the saved matrix.
                    float scale = totalDist / mSavedDist; // total scale 缩放的比例

                    mMatrix1.set(mSavedMatrix1);
                    mMatrix1.postScale(scale, scale, t.x, t.y);
                    mMatrix2.set(mSavedMatrix2);
                    mMatrix2.postScale(scale, scale, t.x, t.y);
                    mMatrix3.set(mSavedMatrix3);
                    mMatrix3.postScale(scale, scale, t.x, t.y);

                } else if (mTouchMode == X_ZOOM) {

                    mLastGesture = ChartTouchListener.ChartGesture.X_ZOOM;

                    float xDist = getXDist(event);
                    // Only the horizontal gap counts. For example, 100 px shrinking to 50 px gives
                    // 0.5, which zooms out on x while y stays at 1.
                    float scaleX = xDist / mSavedXDist; // x轴缩放比例 左右

                    mMatrix1.set(mSavedMatrix1);
                    mMatrix1.postScale(scaleX, 1f, t.x, t.y);
                    mMatrix2.set(mSavedMatrix2);
                    mMatrix2.postScale(scaleX, 1f, t.x, t.y);
                    mMatrix3.set(mSavedMatrix3);
                    mMatrix3.postScale(scaleX, 1f, t.x, t.y);

                } else if (mTouchMode == Y_ZOOM) {

                    mLastGesture = ChartTouchListener.ChartGesture.Y_ZOOM;

                    float yDist = getYDist(event);
                    float scaleY = yDist / mSavedYDist; // y轴缩放比例 上下

                    mMatrix1.set(mSavedMatrix1);
                    mMatrix1.postScale(1f, scaleY, t.x, t.y);
                    mMatrix2.set(mSavedMatrix2);
                    mMatrix2.postScale(1f, scaleY, t.x, t.y);
                    mMatrix3.set(mSavedMatrix3);
                    mMatrix3.postScale(1f, scaleY, t.x, t.y);
                }
            }
        }
    }

    /**
     * Calculate the distance between two points.
     *
     * @param eventX
     * @param startX
     * @param eventY
     * @param startY
     * @return
     */
    private static float distance(float eventX, float startX, float eventY, float startY) {
        // Euclidean distance, with arguments paired as x then start x, y then start y. For
        // example, offsets of 3 and 4 give 5.
        float dx = eventX - startX;
        float dy = eventY - startY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * returns the center between the two pointers (fingers on the display)
     *
     * @param point
     * @param event
     */
    private static void midPoint(PointF point, MotionEvent event) {
        // Any pointers beyond the first two are ignored.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2f, y / 2f);
    }

    /**
     * returns the distance between two points
     *
     * @param event
     * @return
     */
    private static float spacing(MotionEvent event) {
        // Straight-line gap between pointers 0 and 1. For example, (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * calculates the distance on the x-axis between two pointers (fingers on
     * the display)
     *
     * @param e
     * @return
     */
    private static float getXDist(MotionEvent e) {
        // The absolute value makes the result the same whichever finger is on the left.
        float x = Math.abs(e.getX(0) - e.getX(1));
        return x;
    }

    /**
     * calculates the distance on the y-axis between two pointers (fingers on
     * the display)
     *
     * @param e
     * @return
     */
    private static float getYDist(MotionEvent e) {
        float y = Math.abs(e.getY(0) - e.getY(1));
        return y;
    }

    /**
     * Charts are handled in order, and a chart with a gesture listener is notified and then
     * returns at once. So if the first chart has a listener, the second and third are neither
     * notified nor zoomed. A chart without a listener zooms by 1.4 on both axes around the tapped
     * point.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {

        OnChartGestureListener l = mChart1.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
            return super.onDoubleTap(e);
        }

        if (mChart1.isDoubleTapToZoomEnabled()) {
            // The pivot is always taken from the first chart's layout, including when the second
            // or third chart zooms below.
            PointF t = getTrans(e.getX(), e.getY());

            mChart1.zoom(1.4f, 1.4f, t.x, t.y);
            if (mChart1.isLogEnabled()) {
                Log.i("BarlineChartTouch", "Double-Tap, Zooming In, x: " + t.x + ", y: " + t.y);
            }
        }

        // Reached only when the first chart had no listener.
        OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        if (l2 != null) {
            l2.onChartDoubleTapped(e);
            return super.onDoubleTap(e);
        }

        if (mChart2.isDoubleTapToZoomEnabled()) {
            PointF t = getTrans(e.getX(), e.getY());

            mChart2.zoom(1.4f, 1.4f, t.x, t.y);
            if (mChart2.isLogEnabled()) {
                Log.i("BarlineChartTouch", "Double-Tap, Zooming In, x: " + t.x + ", y: " + t.y);
            }
        }

        OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        if (l3 != null) {
            l3.onChartDoubleTapped(e);
            return super.onDoubleTap(e);
        }

        if (mChart3.isDoubleTapToZoomEnabled()) {
            PointF t = getTrans(e.getX(), e.getY());

            mChart3.zoom(1.4f, 1.4f, t.x, t.y);
            if (mChart3.isLogEnabled()) {
                Log.i("BarlineChartTouch", "Double-Tap, Zooming In, x: " + t.x + ", y: " + t.y);
            }
        }

        return super.onDoubleTap(e);
    }

    /**
     * Converts a view point into a pivot relative to the first chart's content area. For example,
     * with no inversion, height 800, bottom offset 50 and y 300, this gives -(800-300-50) = -450.
     * With inversion, top offset 20 and y 300, it gives -280.
     */
    private PointF getTrans(float x, float y) {
        float xTrans = x - mChart1.getViewPortHandler().offsetLeft();
        float yTrans = 0f;

        // check if axis is inverted
        if (mChart1.isAnyAxisInverted()) {
            yTrans = -(y - mChart1.getViewPortHandler().offsetTop());
        } else {
            yTrans = -(mChart1.getMeasuredHeight() - y - mChart1.getViewPortHandler().offsetBottom());
        }

        return new PointF(xTrans, yTrans);
    }

    /**
     * Each chart is handled on its own. Without a listener, the chart only gets a log line when
     * idle; no zoom or drag is changed here, whatever the message says.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        OnChartGestureListener l = mChart1.getOnChartGestureListener();
        if (l != null) {
            l.onChartLongPressed(e);
        } else if (mTouchMode == NONE) {
            Log.i("BarlineChartTouch", "Longpress, resetting zoom and drag, adjusting chart bounds to screen.");
        }

        OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        if (l2 != null) {
            l2.onChartLongPressed(e);
        } else if (mTouchMode == NONE) {
            Log.i("BarlineChartTouch", "Longpress, resetting zoom and drag, adjusting chart bounds to screen.");
        }

        OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        if (l3 != null) {
            l3.onChartLongPressed(e);
        } else if (mTouchMode == NONE) {
            Log.i("BarlineChartTouch", "Longpress, resetting zoom and drag, adjusting chart bounds to screen.");
        }
    }

    /**
     * A new hit replaces the highlight and is remembered, and no hit clears it; the same hit as last
     * time keeps it. Passing true also notifies the chart's value listener.
     */
    private void performHighlightDrag(MotionEvent e) {
        // All three charts are hit-tested at the same screen point, so charts with different
        // layouts can pick different entries.
        Highlight h1 = mChart1.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h1 != null && !h1.equalTo(mLastHighlighted1)) {
            mLastHighlighted1 = h1;
            mChart1.highlightValue(h1, true);
        } else if (h1 == null) {
            mChart1.highlightValue(null, true);
            mLastHighlighted1 = null;
        }

        Highlight h2 = mChart2.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h2 != null && !h2.equalTo(mLastHighlighted2)) {
            mLastHighlighted2 = h2;
            mChart2.highlightValue(h2, true);
        } else if (h2 == null) {
            mChart2.highlightValue(null, true);
            mLastHighlighted2 = null;
        }

        Highlight h3 = mChart3.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h3 != null && !h3.equalTo(mLastHighlighted3)) {
            mLastHighlighted3 = h3;
            mChart3.highlightValue(h3, true);
        } else if (h3 == null) {
            mChart3.highlightValue(null, true);
            mLastHighlighted3 = null;
        }

    }

    /**
     * Tapping toggles the highlight. Tapping bar A highlights it, tapping A again clears it
     * because equalTo matches, and a third tap highlights it again because the memory is now null.
     * A miss also clears it. Unlike performHighlightDrag, a repeat hit clears rather than keeps.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        OnChartGestureListener l1 = mChart1.getOnChartGestureListener();
        if (l1 != null) {
            l1.onChartSingleTapped(e);
        }

        Highlight h1 = mChart1.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h1 != null && !h1.equalTo(mLastHighlighted1)) {
            mLastHighlighted1 = h1;
            mChart1.highlightValue(h1, true);
        } else {
            mChart1.highlightValue(null, true);
            mLastHighlighted1 = null;
        }

        OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        if (l2 != null) {
            l2.onChartSingleTapped(e);
        }

        Highlight h2 = mChart2.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h2 != null && !h2.equalTo(mLastHighlighted2)) {
            mLastHighlighted2 = h2;
            mChart2.highlightValue(h2, true);
        } else {
            mChart2.highlightValue(null, true);
            mLastHighlighted2 = null;
        }

        OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        if (l3 != null) {
            l3.onChartSingleTapped(e);
        }

        Highlight h3 = mChart3.getHighlightByTouchPoint(e.getX(), e.getY());
        if (h3 != null && !h3.equalTo(mLastHighlighted3)) {
            mLastHighlighted3 = h3;
            mChart3.highlightValue(h3, true);
        } else {
            mChart3.highlightValue(null, true);
            mLastHighlighted3 = null;
        }

        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Intentionally empty
        return super.onSingleTapConfirmed(e);
    }

    /**
     * Only notifies listeners; the coast itself starts in onTouch. The detector is fed only while
     * idle, so this fires only for gestures that never entered a drag or zoom.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        OnChartGestureListener l1 = mChart1.getOnChartGestureListener();
        if (l1 != null) {
            l1.onChartFling(e1, e2, velocityX, velocityY);
        }

        OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        if (l2 != null) {
            l2.onChartFling(e1, e2, velocityX, velocityY);
        }

        OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        if (l3 != null) {
            l3.onChartFling(e1, e2, velocityX, velocityY);
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * Sets the deceleration-velocity to 0f
     */
    private void stopDeceleration() {
        // A fresh zero point is what computeScroll checks to know that no coast is running.
        mDecelerationVelocity = new PointF(0, 0);
    }

    /**
     * Notifies the gesture listeners of each chart that a gesture starts
     */
    private void startAction(MotionEvent event) {

        // Each chart's gesture listener is told separately, in order; charts without one are
        // skipped.
        OnChartGestureListener l1 = mChart1.getOnChartGestureListener();
        if (l1 != null) {
            l1.onChartGestureStart(event, mLastGesture);
        }

        OnChartGestureListener l2 = mChart2.getOnChartGestureListener();
        if (l2 != null) {
            l2.onChartGestureStart(event, mLastGesture);
        }

        OnChartGestureListener l3 = mChart3.getOnChartGestureListener();
        if (l3 != null) {
            l3.onChartGestureStart(event, mLastGesture);
        }
    }

    /**
     * Advances a running drag deceleration by one frame.
     */
    public void computeScroll() {

        // Cheap early exit, so calling this on every frame costs little when idle.
        if (mDecelerationVelocity.x == 0 && mDecelerationVelocity.y == 0)
            return; // There's no deceleration in progress

        final long currentTime = AnimationUtils.currentAnimationTimeMillis();

        // Friction uses only the first chart's coefficient and is applied before the step. For
        // example, 1000 px/s with a coefficient of 0.9 over 16 ms gives 900 px/s and a 14.4 px
        // step.
        mDecelerationVelocity.x *= mChart1.getDragDecelerationFrictionCoef();
        mDecelerationVelocity.y *= mChart1.getDragDecelerationFrictionCoef();

        final float timeInterval = (float) (currentTime - mDecelerationLastTime) / 1000.0f;

        float distanceX = mDecelerationVelocity.x * timeInterval;
        float distanceY = mDecelerationVelocity.y * timeInterval;

        mDecelerationCurrentPoint.x += distanceX;
        mDecelerationCurrentPoint.y += distanceY;

        // A synthetic move at the advanced point goes through performDrag, which translates from
        // the saved matrices by the offset from the original touch start.
        MotionEvent event = MotionEvent.obtain(currentTime, currentTime, MotionEvent.ACTION_MOVE,
                mDecelerationCurrentPoint.x, mDecelerationCurrentPoint.y, 0);

        performDrag(event);
        event.recycle();

        // Refresh here passes false, unlike onTouch, which passes true.
        mMatrix1 = mChart1.getViewPortHandler().refresh(mMatrix1, mChart1, false);
        mMatrix2 = mChart2.getViewPortHandler().refresh(mMatrix2, mChart2, false);
        mMatrix3 = mChart3.getViewPortHandler().refresh(mMatrix3, mChart3, false);

        mDecelerationLastTime = currentTime;

        // Below 0.01 px/s on both axes the coast ends: offsets are recalculated and the velocity
        // is zeroed. Otherwise another frame is requested on each chart.
        if (Math.abs(mDecelerationVelocity.x) >= 0.01 || Math.abs(mDecelerationVelocity.y) >= 0.01) {
            Utils.postInvalidateOnAnimation(mChart1); // Continue
            // animation.
            Utils.postInvalidateOnAnimation(mChart2);
            Utils.postInvalidateOnAnimation(mChart3);
        } else {
            // Range might have changed, which means that Y-axis labels
            // could have changed in size, affecting Y-axis size.
            // So we need to recalculate offsets.
            mChart1.calculateOffsets();
            mChart1.postInvalidate();
            mChart2.calculateOffsets();
            mChart2.postInvalidate();
            mChart3.calculateOffsets();
            mChart3.postInvalidate();

            stopDeceleration();
        }
    }

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    /**
     * Returns one of the mode constants above, compared as plain values rather than bit flags.
     */
    public int getTouchMode() {
        return mTouchMode;
    }

}
