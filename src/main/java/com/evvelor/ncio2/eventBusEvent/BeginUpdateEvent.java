package com.evvelor.ncio2.eventBusEvent;

/**
 * Event sent when a firmware update begins.
 */
public class BeginUpdateEvent {
    private boolean begin;

    public BeginUpdateEvent(boolean begin) {
        this.begin = begin;
    }
}
