/*
 * Wraps one O2MobilePatch by reference; getO2MobilePatch returns the very object passed to the
 * constructor or setter, including null.
 */
package com.evvelor.ncio2.eventBusEvent;

import com.evvelor.ncio2.element.O2MobilePatch;

public class O2MobilePatchEvent {
    private O2MobilePatch mO2MobilePatch;

    public O2MobilePatchEvent(O2MobilePatch o2MobilePatch) {
        mO2MobilePatch = o2MobilePatch;
    }

    public O2MobilePatch getO2MobilePatch() {
        return mO2MobilePatch;
    }

    public void setO2MobilePatch(O2MobilePatch o2MobilePatch) {
        mO2MobilePatch = o2MobilePatch;
    }
}
