/*
 * Parses a variable-length reply frame after checking its minimum size, the 0x55 head, the
 * 0x00/0xFF command pair and the CRC8. It reads a package number from bytes 3–4 and a
 * little-endian wave length from bytes 5–6, then copies that many payload bytes from offset 7.
 * After any failed check dataBuf is null and waveLength is 0.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.CRCUtils;
import com.evvelor.ncio2.utils.NumUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

public class WaveAckPkg {
    private byte cmd = 1;
    private byte errCode = 0;//0-OK
    private int packageNo;
    private int waveLength;
    private byte[] dataBuf;

    public WaveAckPkg(byte[] buf){
        // Frames shorter than 7 bytes return without logging and keep cmd at 1.
        if (buf.length < 7) {
            return;
        } else if (buf[0] != (byte)0x55) {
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
                    packageNo = NumUtils.bbTos(buf[3], buf[4]);
                    waveLength = (buf[5]&0xFF) | ((buf[6]&0xFF)<<8);
                    // The payload must fit between byte 7 and the CRC, so a 20-byte frame allows
                    // at most 12 bytes; a larger declared length marks the frame bad.
                    if (waveLength > buf.length - 8) {
                        SuperLogUtils.d("WaveAckPkg wave length error");
                        cmd = BTConstant.ACK_CMD_BAD;
                        waveLength = 0;
                        return;
                    }
                    dataBuf = new byte[waveLength];
                    System.arraycopy(buf, 7, dataBuf, 0, waveLength);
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

    public int getWaveLength() {
        return waveLength;
    }

    public byte[] getDataBuf() {
        return dataBuf;
    }

    public int getPackageNo() {
        return packageNo;
    }
}
