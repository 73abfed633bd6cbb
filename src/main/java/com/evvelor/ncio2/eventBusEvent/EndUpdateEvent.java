/*
 * Carries a single int progress value, fixed at construction with no setter.
 */
package com.evvelor.ncio2.eventBusEvent;

public class EndUpdateEvent {
    private int progress;

    public EndUpdateEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
