/*
 * Carries one mutable success flag, read by isSuccessed and replaced by setSuccessed.
 */
package com.evvelor.ncio2.eventBusEvent;

public class ServiceEvent {
    private boolean isSuccessed;

    public ServiceEvent(boolean isSuccessed) {
        this.isSuccessed = isSuccessed;
    }

    public boolean isSuccessed() {
        return isSuccessed;
    }

    public void setSuccessed(boolean successed) {
        isSuccessed = successed;
    }
}
