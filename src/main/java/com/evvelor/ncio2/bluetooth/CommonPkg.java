package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;

/**
 * An 8-byte command with no payload: head, command word, its complement, package number 0,
 * length 0 and the CRC.
 */
class CommonPkg {
    private byte[] buf;

    CommonPkg(byte cmd){
        buf = new byte[BTConstant.COMMON_PKG_LENGTH];
        buf[0] = (byte)0xAA;
        buf[1] = cmd;
        buf[2] = (byte)~cmd;
        buf[buf.length-1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
