/*
 * Validates a reply frame of FACTORY_RESET_DATA_LENGTH bytes with the same checks as the other
 * acks (0x55 head, command byte 0x00 with complement 0xFF, trailing CRC8). Only when all of them
 * pass does it copy out the payload, so getDataBuf returns null after any failed check.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import java.util.Arrays;

public class GetFactoryResetResultAckPkg {
    private byte cmd;
    private byte[] dataBuf;

    public GetFactoryResetResultAckPkg(byte[] buf){
        if (buf.length != BTConstant.FACTORY_RESET_DATA_LENGTH) {
            SuperLogUtils.d("GetFactoryResetResultAckPkg length error");
            return;
        }

        if (buf[0] != (byte)0x55) {
            SuperLogUtils.d("GetFactoryResetAckPkg head error");
            return;
        }

        cmd = buf[1];
        if(cmd != 0x00 || buf[2] != (byte)0xFF){
            SuperLogUtils.d("GetFactoryResetAckPkg cmd word error");
            return;
        }

        // A CRC mismatch is the only failure that sets ACK_CMD_BAD; the other failures return with
        // cmd unchanged or holding buf[1].
        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            SuperLogUtils.d("GetFactoryResetAckPkg CRC error");
            cmd = BTConstant.ACK_CMD_BAD;
            return;
        }

        // The payload sits between the 7-byte header and the CRC byte.
        dataBuf = Arrays.copyOfRange(buf, 7, buf.length - 1);
    }

    public byte[] getDataBuf() {
        return dataBuf;
    }

    public byte getCmd() {
        return cmd;
    }
}
