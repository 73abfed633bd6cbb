package com.evvelor.ncio2.eventBusEvent;

/**
 * Event telling whether a network is available.
 */
public class NetWorkEvent {
    private boolean connected;

    public NetWorkEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
