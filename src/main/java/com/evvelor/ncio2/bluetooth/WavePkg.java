/*
 * Builds a 9-byte 0xAA frame carrying one wave byte. Each frame is stamped with a package number
 * that all instances share, counting from 0 to 124 and then wrapping.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;

public class WavePkg {
    private byte[] buf;
    private static byte packageNumber = 0;
    public WavePkg(byte wave){
        buf = new byte[9];
        buf[0] = (byte)0xAA;
        buf[1] = BTConstant.CMD_WORD_WAVE;
        buf[2] = (byte)~BTConstant.CMD_WORD_WAVE;
        buf[3] = packageNumber;
        buf[4] = 0x00;
        buf[5] = (byte)(buf.length-8);
        buf[6] = (byte)((buf.length-8)>>8);
        buf[7] = wave;
        buf[buf.length-1] = CRCUtils.calCRC8(buf);

        // Example: after the frame numbered 124 the counter becomes 125 and is reset to 0.
        packageNumber++;
        if(packageNumber >= 125){
            packageNumber = 0;
        }
    }

    public byte[] getBuf() {
        return buf;
    }
}
