package com.evvelor.ncio2.eventBusEvent;

/**
 * Event telling whether the ring's link is up.
 */
public class BooleanEvent {
    private boolean connected;

    public BooleanEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
