package com.evvelor.ncio2.bluetooth;

/**
 * Ends the reading of a file.
 */
public class EndReadPkg extends CommonPkg {

    public EndReadPkg(){
        super(BTConstant.CMD_WORD_END_READ);
    }
}
