package com.evvelor.ncio2.bluetooth;

/**
 * The ring's 12-byte reply to a setting; getCmd() is 0 when it took the setting.
 */
public class ParaSyncAckPkg extends EndUpdateAckPkg {

    public ParaSyncAckPkg(byte[] buf){
        super(buf);
    }
}
