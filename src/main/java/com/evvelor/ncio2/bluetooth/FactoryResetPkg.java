package com.evvelor.ncio2.bluetooth;

/**
 * Resets the ring to its factory state.
 */
public class FactoryResetPkg extends CommonPkg {

    public FactoryResetPkg(){
        super(BTConstant.CMD_WORD_FACTORY_RESET);
    }
}
