/*
 * Parses a fixed-length acknowledgement frame and checks it in turn for its length, a 0x55 head
 * byte, a 0x00 command byte with its 0xFF complement, and a trailing CRC8. Callers read the
 * outcome through getCmd, which holds ACK_CMD_BAD only when the CRC check fails.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

public class EndUpdateAckPkg {
    private byte cmd;
    private byte errCode = (byte)0xFE;
    public EndUpdateAckPkg(byte[] buf){
        if (buf.length != BTConstant.COMMON_ACK_PKG_LENGTH) {
            SuperLogUtils.d("EndUpdateAckPkg length error");
            return;
        }

        if (buf[0] != (byte)0x55) {
            SuperLogUtils.d("EndUpdateAckPkg head error");
            return;
        }

        cmd = buf[1];
        if(cmd != 0x00 || buf[2] != (byte)0xFF){
            SuperLogUtils.d("EndUpdateAckPkg cmd word error");
            return;
        }

        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            SuperLogUtils.d("EndUpdateAckPkg CRC error");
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
