package com.evvelor.ncio2.bluetooth;

/**
 * Asks the ring for its instant readings.
 */
public class GetInstantParaPkg extends CommonPkg {

    public GetInstantParaPkg(){
        super(BTConstant.CMD_WORD_INSTANT_PARA);
    }
}
