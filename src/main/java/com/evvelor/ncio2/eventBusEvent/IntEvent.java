/*
 * Carries an event code and a type; getType returns the negated argument, so new IntEvent(1,
 * 5).getType() is -5.
 */
package com.evvelor.ncio2.eventBusEvent;

public class IntEvent {
    private int event;
    /*
        type 以负数保存
     */
    private int type;

    public IntEvent(int event, int type) {
        this.event = event;
        this.type = -type;
    }

    public int getEvent() {
        return event;
    }

    public int getType() {
        return type;
    }
}
