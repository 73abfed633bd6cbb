/*
 * Checks a reply frame of INSTANT_PARA_ACK_PKG_LENGTH bytes for a 0x55 head, a 0x00/0xFF command
 * pair and a matching CRC8. It then copies INSTANT_PARA_DATA_LENGTH payload bytes starting at
 * offset 7, and any failed check leaves dataBuf null.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

public class GetInstantParaAckPkg {
    private byte cmd;
    private byte[] dataBuf;

    public GetInstantParaAckPkg(byte[] buf){
        if (buf.length != BTConstant.INSTANT_PARA_ACK_PKG_LENGTH) {
            SuperLogUtils.d("GetInstantParaAckPkg length error");
            return;
        }

        if (buf[0] != 0x55) {
            SuperLogUtils.d("GetInstantParaAckPkg head error");
            return;
        }

        cmd = buf[1];
        if(cmd != 0x00 || buf[2] != (byte)0xFF){
            SuperLogUtils.d("GetInstantParaAckPkg cmd word error");
            return;
        }

        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            SuperLogUtils.d("GetInstantParaAckPkg CRC error");
            cmd = BTConstant.ACK_CMD_BAD;
            return;
        }

        // Reads buf[7] up to buf[6 + INSTANT_PARA_DATA_LENGTH], so that constant must not exceed
        // the frame length minus 7 or the copy runs past the array.
        dataBuf = new byte[BTConstant.INSTANT_PARA_DATA_LENGTH];
        for(int i=0; i<dataBuf.length; i++){
            dataBuf[i] = buf[i+7];
        }
    }

    public byte[] getDataBuf() {
        return dataBuf;
    }

    public byte getCmd() {
        return cmd;
    }
}
