/*
 * Carries one flag saying whether a request is needed, set in the constructor and changeable
 * through setNeedRequest.
 */
package com.evvelor.ncio2.eventBusEvent;

public class RequestDeviceData {
    private boolean needRequest;

    public RequestDeviceData(boolean needRequest) {
        this.needRequest = needRequest;
    }

    public boolean isNeedRequest() {
        return needRequest;
    }

    public void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }
}
