/*
 * Carries one cancel flag, set in the constructor, read by isCancel and changeable through
 * setCancel.
 */
package com.evvelor.ncio2.eventBusEvent;

public class TimerEvent {
    private boolean isCancel;

    public TimerEvent(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
