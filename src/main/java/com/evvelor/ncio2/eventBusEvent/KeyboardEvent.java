package com.evvelor.ncio2.eventBusEvent;

/**
 * Event telling whether the soft keyboard closed.
 */
public class KeyboardEvent {
    private boolean closed;

    public KeyboardEvent(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }
}
