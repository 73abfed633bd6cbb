/*
 * Wraps one chunk of data in a 0xAA frame. The package number and the chunk length go into bytes
 * 3–6 as little-endian 16-bit fields, the chunk starts at byte 7 and a CRC8 comes last.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

public class UpdateContentPkg {
    private byte[] buf;

    public UpdateContentPkg(byte[] data, int packageNumber){
        // An oversized chunk is not split but leaves buf null, so callers must cut the data to
        // UPDATE_CONTENT_PKG_DATA_LENGTH themselves.
        if(data.length > BTConstant.UPDATE_CONTENT_PKG_DATA_LENGTH){
            SuperLogUtils.d("UpdateContent data length error");
            return;
        }

        buf = new byte[8 + data.length];
        buf[0] = (byte)0xAA;
        buf[1] = BTConstant.CMD_WORD_APP_UPDATE_DATA;
        buf[2] = (byte)~BTConstant.CMD_WORD_APP_UPDATE_DATA;
        buf[3] = (byte)packageNumber;
        buf[4] = (byte)(packageNumber >> 8);
        buf[5] = (byte)data.length;
        buf[6] = (byte)(data.length >> 8);
        SuperLogUtils.d("Sending pacakage number" + packageNumber + ", size:" + data.length);

        for(int i=0; i<data.length; i++){
            buf[i+7] = data[i];
        }
        buf[buf.length-1] = CRCUtils.calCRC8(buf);
    }

    public byte[] getBuf() {
        return buf;
    }
}
