/*
 * Builds a 12-byte 0xAA frame with a zero package number, a payload length of 4, packageCount as
 * four little-endian bytes and a CRC8 in byte 11.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;

public class StartUpdatePkg {
    private byte[] buf;

    public StartUpdatePkg(int packageCount){
        buf = new byte[12];
        buf[0] = (byte)0xAA;
        buf[1] = BTConstant.CMD_WORD_APP_UPDATE_START;
        buf[2] = (byte)~BTConstant.CMD_WORD_APP_UPDATE_START;
        buf[3] = 0x00;
        buf[4] = 0x00;
        buf[5] = 0x04;
        buf[6] = 0x00;
        buf[7] = (byte)(packageCount);
        buf[8] = (byte)((packageCount)>>8);
        buf[9] = (byte)((packageCount)>>16);
        buf[10] = (byte)((packageCount)>>24);
        buf[buf.length-1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
