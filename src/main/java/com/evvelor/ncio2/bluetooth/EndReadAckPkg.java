package com.evvelor.ncio2.bluetooth;

/**
 * The ring's 12-byte reply to end-read.
 */
public class EndReadAckPkg extends EndUpdateAckPkg {

    public EndReadAckPkg(byte[] buf){
        super(buf);
    }
}
