/*
 * Parses the reply to a start-read request. After the usual length, 0x55 head, 0x00/0xFF command
 * and CRC8 checks, it decodes a 16-bit package count from bytes 3–4 and a 32-bit file size from
 * bytes 7–10, both little-endian. pkgNum and fileSize stay 0 unless every check passes.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

public class StartReadAckPkg {
    /**
     * A frame rejected for its length or head keeps this value of 1.
     */
    private byte cmd = 1;
    private byte errCode = 0;//0-OK
    private int pkgNum;
    private int fileSize;

    public StartReadAckPkg(byte[] buf){
        if (buf.length != BTConstant.COMMON_ACK_PKG_LENGTH) {
            SuperLogUtils.d("StartReadAckPkg length error");
            return;
        }else if (buf[0] != (byte)0x55) {
            SuperLogUtils.d("StartReadAckPkg head error");
            return;
        }else {
            cmd = buf[1];
            if (cmd != 0x00 || buf[2] != (byte) 0xFF) {
                SuperLogUtils.d("StartReadAckPkg cmd word error");
                return;
            } else {
                if (buf[buf.length - 1] != CRCUtils.calCRC8(buf)) {
                    SuperLogUtils.d("StartReadAckPkg CRC error");
                    cmd = BTConstant.ACK_CMD_BAD;
                    return;
                }else{
                    pkgNum = (buf[3]&0xFF) | ((buf[4]&0xFF)<<8);
                    if(pkgNum <0){
                        SuperLogUtils.d("StartReadAckPkg package number error");
                        return;
                    }

                    // Example: bytes 7–10 of 00 10 00 00 give 0x1000 = 4096, while a set top bit
                    // in byte 10 makes the int negative and fails the next check.
                    fileSize = (buf[7]&0xFF) | ((buf[8]&0xFF)<<8) | ((buf[9]&0xFF)<<16) | ((buf[10]&0xFF)<<24);
                    if(fileSize<=0){
                        SuperLogUtils.d("StartReadAckPkg File size error");
                        return;
                    }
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

    public int getPkgNum() {
        return pkgNum;
    }

    public int getFileSize() {
        return fileSize;
    }
}
