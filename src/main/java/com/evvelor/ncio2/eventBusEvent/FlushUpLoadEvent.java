/*
 * Carries one mutable flag telling whether an upload is in progress, read by isUpLoading and
 * changed by setUpLoading.
 */
package com.evvelor.ncio2.eventBusEvent;

public class FlushUpLoadEvent {
    private boolean isUpLoading;

    public FlushUpLoadEvent(boolean isUpLoading) {
        this.isUpLoading = isUpLoading;
    }

    public boolean isUpLoading() {
        return isUpLoading;
    }

    public void setUpLoading(boolean upLoading) {
        isUpLoading = upLoading;
    }
}
