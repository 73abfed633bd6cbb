/*
 * The constructor registers the helper with the root view's layout observer. Each layout pass
 * compares the window height with the root view's height, and listeners are called only when the
 * open or closed state flips, so each change is reported once.
 */
package com.evvelor.ncio2.tools;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, from how much of the window the root view loses:
 * more than a fifth of it means the keyboard is open.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final View mActivityRootView;
    private final List<SoftKeyboardStateListener> mListeners = new ArrayList<>();
    /**
     * Starts false, so a keyboard already open at registration is reported at the first layout
     * pass.
     */
    private boolean mOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        mActivityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        // There is no duplicate check, so a listener added twice is called twice.
        mListeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        int windowHeight = mActivityRootView.getRootView().getHeight();
        int heightDiff = windowHeight - mActivityRootView.getHeight();
        // A 2000 px window with a 1200 px root gives a difference of 800, more than 400, so
        // opened(800) fires.
        if (!mOpened && heightDiff > windowHeight / 5) {
            mOpened = true;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (mOpened && heightDiff < windowHeight / 5) {
            mOpened = false;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
