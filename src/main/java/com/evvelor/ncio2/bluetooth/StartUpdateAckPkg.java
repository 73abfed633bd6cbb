/*
 * Validates a fixed-length acknowledgement frame, checking its length, the 0x55 head, a 0x00
 * command byte with its 0xFF complement, and then the trailing CRC8. Only a CRC mismatch replaces
 * cmd with ACK_CMD_BAD, and nothing else in the frame is read.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

public class StartUpdateAckPkg {
    private byte cmd = 0;
    private byte errCode = (byte)0xFE;

    public StartUpdateAckPkg(byte[] buf){
        if (buf.length != BTConstant.COMMON_ACK_PKG_LENGTH) {
            SuperLogUtils.d("startUpdateAck length error");
            return;
        }else if (buf[0] != (byte)0x55) {
            SuperLogUtils.d("startUpdateAck head error");
            return;
        }else {
            // cmd is stored before it is checked, so a rejected command byte stays visible through
            // getCmd.
            cmd = buf[1];
            if (cmd != 0x00 || buf[2] != (byte) 0xFF) {
                SuperLogUtils.d("startUpdateAck cmd word error");
                return;
            } else {
                if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
                    SuperLogUtils.d("startUpdateAck CRC error");
                    cmd = BTConstant.ACK_CMD_BAD;
                    return;
                }
            }
        }
    }

    public byte getCmd() {
        return cmd;
    }

    public byte getErrCode() {
        return errCode;
    }
}
