/*
 * Builds a fixed-length 0xAA request for one content package, with the package number
 * little-endian in bytes 3 and 4, a zero length and a CRC8.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

public class ReadContentPkg {
    private byte[] buf;

    public ReadContentPkg(int packageNumber){
        // A negative number leaves buf null, so getBuf returns null; numbers above 65535 keep only
        // their low 16 bits.
        if(packageNumber <0){
            SuperLogUtils.d("ReadContentPkg package number error");
            return;
        }

        buf = new byte[BTConstant.COMMON_PKG_LENGTH];
        buf[0] = (byte)0xAA;
        buf[1] = BTConstant.CMD_WORD_READ_CONTENT;
        buf[2] = (byte)~BTConstant.CMD_WORD_READ_CONTENT;
        buf[3] = (byte)packageNumber;
        buf[4] = (byte)(packageNumber>>8);
        buf[5] = 0x00;
        buf[6] = 0x00;
        buf[buf.length-1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
