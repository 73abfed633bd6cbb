/*
 * Carries one acknowledgment flag as a Boolean object, so it can be true, false or null.
 */
package com.evvelor.ncio2.eventBusEvent;

public class DealDataEvent {
    private Boolean isAckCmdOK;

    public DealDataEvent(Boolean isAckCmdOK) {
        this.isAckCmdOK = isAckCmdOK;
    }

    public Boolean getAckCmdOK() {
        return isAckCmdOK;
    }

    public void setAckCmdOK(Boolean ackCmdOK) {
        isAckCmdOK = ackCmdOK;
    }
}
