/*
 * Builds a 0xAA start-read request whose payload is a file name followed by one zero byte, with a
 * little-endian payload length and a CRC8 at the end. A null or over-long name leaves buf null.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

public class StartReadPkg {
    private byte[] buf;

    public StartReadPkg(String fileName){
        if(fileName == null || fileName.length() > BTConstant.BT_READ_FILE_NAME_MAX_LENGTH){
            SuperLogUtils.d("File name error");
            return;
        }

        // For the name "ab" the frame is 11 bytes, with a length field of 3, the name at bytes
        // 7–8, byte 9 left zero and the CRC at byte 10.
        buf = new byte[8+fileName.length() + 1];
        buf[0] = (byte)0xAA;
        buf[1] = BTConstant.CMD_WORD_START_READ;
        buf[2] = (byte)~BTConstant.CMD_WORD_START_READ;
        buf[3] = 0x00;
        buf[4] = 0x00;
        buf[5] = (byte)(buf.length-8);
        buf[6] = (byte)((buf.length-8)>>8);
        char[] name = fileName.toCharArray();
        for(int i=0; i<name.length; i++){
            buf[i+7] = (byte)name[i];
        }
        buf[buf.length-1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
