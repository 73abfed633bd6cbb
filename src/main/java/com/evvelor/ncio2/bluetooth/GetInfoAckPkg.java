/*
 * Parses the ring's info reply, checking length, head, command word and CRC in turn, and keeps the
 * command byte and the payload text.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import java.nio.charset.StandardCharsets;

/**
 * The ring's info reply: 520 bytes whose payload is its info record as JSON, padded with zeros.
 */
public class GetInfoAckPkg {
    /**
     * Stays ACK_CMD_BAD unless every check passes; after that it holds byte 1, which the check has
     * already fixed at 0.
     */
    private byte cmd = BTConstant.ACK_CMD_BAD;
    private String dataBufStr;

    /**
     * dataBufStr stays null unless every check passes and the payload holds text.
     */
    public GetInfoAckPkg(byte[] buf){
        if (buf.length != BTConstant.GET_INFO_ACK_PKG_LENGTH) {
            SuperLogUtils.d("GetInfoAckPkg length error");
            return;
        }
        if (buf[0] != (byte)0x55) {
            SuperLogUtils.d("GetInfoAckPkg head error");
            return;
        }
        if (buf[1] != 0x00 || buf[2] != (byte)0xFF) {
            SuperLogUtils.d("GetInfoAckPkg cmd word error");
            return;
        }
        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            SuperLogUtils.d("GetInfoAckPkg CRC error");
            return;
        }
        cmd = buf[1];
        // The length is little-endian in bytes 5 and 6 and capped at buf.length − 8, so it cannot
        // reach the CRC byte; with 520 bytes the cap is 512 and the payload spans bytes 7 to 518.
        int length = Math.min((buf[5] & 0xFF) | ((buf[6] & 0xFF) << 8), buf.length - 8);
        int end = 7;
        // The text ends at the first zero byte or at the payload's end, which drops the zero
        // padding.
        while (end < 7 + length && buf[end] != 0) {
            end++;
        }
        String text = new String(buf, 7, end - 7, StandardCharsets.UTF_8).trim();
        dataBufStr = text.isEmpty() ? null : text;
    }

    public byte getCmd() {
        return cmd;
    }

    public String getDataBufStr() {
        return dataBufStr;
    }
}
