/*
 * Carries one show flag, fixed at construction and read by isShow.
 */
package com.evvelor.ncio2.eventBusEvent;

public class ReddotEvent {
    private boolean show;

    public ReddotEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
