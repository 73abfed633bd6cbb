/*
 * Carries one mutable boolean, read with isFlush and replaced with setFlush.
 */
package com.evvelor.ncio2.eventBusEvent;

public class FlushIvEvent {
    private boolean isFlush;

    public FlushIvEvent(boolean isFlush) {
        this.isFlush = isFlush;
    }

    public boolean isFlush() {
        return isFlush;
    }

    public void setFlush(boolean flush) {
        isFlush = flush;
    }
}
