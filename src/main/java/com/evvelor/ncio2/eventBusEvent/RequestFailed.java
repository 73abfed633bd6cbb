/*
 * Carries one mutable boolean recording whether a request failed, read by isRequestFailed and
 * replaced by setRequestFailed.
 */
package com.evvelor.ncio2.eventBusEvent;

public class RequestFailed {
    private boolean isRequestFailed;

    public RequestFailed(boolean isRequestFailed) {
        this.isRequestFailed = isRequestFailed;
    }

    public boolean isRequestFailed() {
        return isRequestFailed;
    }

    public void setRequestFailed(boolean requestFailed) {
        isRequestFailed = requestFailed;
    }
}
