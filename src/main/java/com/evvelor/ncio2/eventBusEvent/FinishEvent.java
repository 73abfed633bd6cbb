/*
 * Carries one boolean finish flag, set once in the constructor.
 */
package com.evvelor.ncio2.eventBusEvent;

public class FinishEvent {
    private boolean mIsFinish;

    public FinishEvent(boolean isFinish) {
        mIsFinish = isFinish;
    }

    public boolean isFinish() {
        return mIsFinish;
    }
}
