/*
 * Carries one cancel flag, set at construction, read by isCancel and changeable through setCancel.
 */
package com.evvelor.ncio2.eventBusEvent;

public class GetInfoEvent {
    private boolean isCancel;

    public GetInfoEvent(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
