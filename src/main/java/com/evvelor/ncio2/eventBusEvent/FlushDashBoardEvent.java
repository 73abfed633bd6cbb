/*
 * Wraps a ParaInstantData by reference; the constructor and setter store the given object, so
 * later changes to it show through getParaInstantData.
 */
package com.evvelor.ncio2.eventBusEvent;

import com.evvelor.ncio2.mesurement.ParaInstantData;

public class FlushDashBoardEvent {
    private ParaInstantData mParaInstantData;

    public FlushDashBoardEvent(ParaInstantData paraInstantData) {
        mParaInstantData = paraInstantData;
    }

    public ParaInstantData getParaInstantData() {
        return mParaInstantData;
    }

    public void setParaInstantData(ParaInstantData paraInstantData) {
        mParaInstantData = paraInstantData;
    }
}
