package com.evvelor.ncio2.eventBusEvent;

/**
 * Event carrying one notification from the ring.
 */
public class ReceiverEvent {
    private byte[] buf;

    public ReceiverEvent(byte[] buf) {
        this.buf = buf;
    }

    public byte[] getBuf() {
        return buf;
    }
}
