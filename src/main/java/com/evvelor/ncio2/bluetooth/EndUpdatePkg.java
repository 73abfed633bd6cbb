package com.evvelor.ncio2.bluetooth;

/**
 * Ends the firmware transfer.
 */
public class EndUpdatePkg extends CommonPkg {

    public EndUpdatePkg(){
        super(BTConstant.CMD_WORD_APP_UPDATE_END);
    }
}
