/*
 * Validates one file block from the ring and copies out its block number and payload; any failed
 * check leaves dataBuf null and pkgNum 0.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

/**
 * One block of a file: 520 bytes for a full block of 512, fewer for the last one.
 */
public class ReadContentAckPkg {
    private int pkgNum;
    private byte[] dataBuf;

    /**
     * dataBuf stays null unless every check passes.
     */
    public ReadContentAckPkg(byte[] buf){
        // A frame shorter than the fixed front part has no room for the fields read below.
        if (buf.length < BTConstant.READ_CONTENT_ACK_PKG_FRONT_LENGTH) {
            SuperLogUtils.d("ReadContentAckPkg length error");
            return;
        }
        if (buf[0] != (byte)0x55) {
            SuperLogUtils.d("ReadContentAckPkg head error");
            return;
        }
        if (buf[1] != 0x00 || buf[2] != (byte)0xFF) {
            SuperLogUtils.d("ReadContentAckPkg cmd word error");
            return;
        }
        if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
            SuperLogUtils.d("ReadContentAckPkg CRC error");
            return;
        }
        int length = (buf[5] & 0xFF) | ((buf[6] & 0xFF) << 8);
        // The length must match exactly, unlike the info reply, which only caps it: a 520-byte
        // block gives 512 payload bytes.
        if (length != buf.length - BTConstant.READ_CONTENT_ACK_PKG_FRONT_LENGTH) {
            SuperLogUtils.d("ReadContentAckPkg data length error");
            return;
        }
        // The block number is little-endian in bytes 3 and 4, so bytes 0x01, 0x02 give 513.
        pkgNum = (buf[3] & 0xFF) | ((buf[4] & 0xFF) << 8);
        dataBuf = new byte[length];
        System.arraycopy(buf, 7, dataBuf, 0, length);
    }

    public int getPkgNum() {
        return pkgNum;
    }

    public byte[] getDataBuf() {
        return dataBuf;
    }
}
