/*
 * Checks an acknowledgement frame of COMMON_ACK_PKG_LENGTH bytes for the 0x55 head, a 0x00 command
 * byte with complement 0xFF, and a trailing CRC8, and exposes the result through getCmd.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

public class UpdateContentAckPkg {
    private byte cmd;
    private byte errCode = (byte)0xFE;

    public UpdateContentAckPkg(byte[] buf){
        if (buf.length != BTConstant.COMMON_ACK_PKG_LENGTH) {
            SuperLogUtils.d("UpdateContentAckPkg length error");
            return;
        }

        if (buf[0] != (byte)0x55) {
            SuperLogUtils.d("UpdateContentAckPkg head error");
            return;
        }

        cmd = buf[1];
        if(cmd != 0x00 || buf[2] != (byte)0xFF){
            SuperLogUtils.d("UpdateContentAckPkg cmd word error");
            return;
        }

        // The CRC is tested last, so only a frame that passed the earlier checks can be marked
        // ACK_CMD_BAD; getErrCode keeps its initial 0xFE.
        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            SuperLogUtils.d("UpdateContentAckPkg CRC error");
            cmd = BTConstant.ACK_CMD_BAD;
            return;
        }
    }

    public byte getCmd() {
        return cmd;
    }

    public byte getErrCode() {
        return errCode;
    }
}
