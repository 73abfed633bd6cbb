/*
 * Wraps one O2MobilePatch_DFU by reference, in a field named like the one in O2MobilePatchEvent
 * and exposed through accessors with the same names.
 */
package com.evvelor.ncio2.eventBusEvent;

import com.evvelor.ncio2.element.O2MobilePatch_DFU;

public class O2MobilePatchEvent_DFU {
    private O2MobilePatch_DFU mO2MobilePatch;

    public O2MobilePatchEvent_DFU(O2MobilePatch_DFU o2MobilePatch) {
        mO2MobilePatch = o2MobilePatch;
    }

    public O2MobilePatch_DFU getO2MobilePatch() {
        return mO2MobilePatch;
    }

    public void setO2MobilePatch(O2MobilePatch_DFU o2MobilePatch) {
        mO2MobilePatch = o2MobilePatch;
    }
}
