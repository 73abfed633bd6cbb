/*
 * Carries one boolean flush flag, set at construction and changeable afterwards through setFlush.
 */
package com.evvelor.ncio2.eventBusEvent;

public class FlushBVEvent {
    private boolean isFlush;

    public FlushBVEvent(boolean isFlush) {
        this.isFlush = isFlush;
    }

    public boolean isFlush() {
        return isFlush;
    }

    public void setFlush(boolean flush) {
        isFlush = flush;
    }
}
