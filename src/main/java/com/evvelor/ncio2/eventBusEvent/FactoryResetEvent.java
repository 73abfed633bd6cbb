/*
 * Carries one immutable success flag, set in the constructor and read through isSuccess.
 */
package com.evvelor.ncio2.eventBusEvent;

public class FactoryResetEvent {
    private boolean success;

    public FactoryResetEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
