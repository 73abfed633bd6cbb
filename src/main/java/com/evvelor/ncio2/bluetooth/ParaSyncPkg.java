/*
 * Builds an outgoing 0xAA frame whose payload is a JSON object's text. The frame holds the command
 * word and its complement, a zero package number, a little-endian payload length, the characters
 * and a CRC8 in the last byte.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import org.json.JSONObject;

public class ParaSyncPkg {
    private byte[] buf;

    public ParaSyncPkg(JSONObject value){
        char[] data = value.toString().toCharArray();
        SuperLogUtils.d(value.toString());

        buf = new byte[8+data.length];
        buf[0] = (byte)0xAA;
        buf[1] = BTConstant.CMD_WORD_PARA_SYNC;
        buf[2] = (byte)~BTConstant.CMD_WORD_PARA_SYNC;
        buf[3] = 0x00;
        buf[4] = 0x00;
        buf[5] = (byte)(buf.length-8);
        buf[6] = (byte)((buf.length-8)>>8);
        // Each char is cast to one byte, which keeps only its low 8 bits.
        for(int i=0; i<data.length; i++){
            buf[i+7] = (byte)data[i];
        }
        buf[buf.length-1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
