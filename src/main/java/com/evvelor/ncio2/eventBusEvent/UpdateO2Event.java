package com.evvelor.ncio2.eventBusEvent;

/**
 * Event carrying the firmware image to send to the ring.
 */
public class UpdateO2Event {
    private byte[] fileBuf;

    public UpdateO2Event(byte[] fileBuf) {
        this.fileBuf = fileBuf;
    }

    public byte[] getFileBuf() {
        return fileBuf;
    }
}
