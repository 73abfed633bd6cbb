package com.evvelor.ncio2.bluetooth;

/**
 * Asks the ring for its info record.
 */
public class GetInfoPkg extends CommonPkg {

    public GetInfoPkg(){
        super(BTConstant.CMD_WORD_GET_INFO);
    }
}
