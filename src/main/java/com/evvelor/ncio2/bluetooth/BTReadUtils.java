/*
 * Reassembles received Bluetooth fragments into whole reply packets. Each method takes one
 * fragment, adds it to a static buffer, and returns the finished packet once the buffer reaches an
 * expected size, otherwise null. readData handles fixed-size replies for a set of command codes,
 * readContentData splits a multi-packet transfer into full packets and a shorter final one by
 * counting with curNum, and readWaveData takes the expected length from the frame header. All
 * three share the static result buffer and counters, so only one reply can be assembled at a time.
 */
package com.evvelor.ncio2.bluetooth;

import com.evvelor.ncio2.utils.StringUtils;
import com.evvelor.ncio2.utils.SuperLogUtils;

import java.util.Arrays;

public class BTReadUtils {
    /**
     * True when the most recent call to readData or readContentData completed a packet; those
     * methods return null while it is false.
     */
    public static Boolean flag;
    public static Boolean lastBytesFlag;
    /**
     * Bytes gathered so far in result for the packet in progress; 0 means the next fragment starts
     * a new packet.
     */
    public static int readCount;
    public static byte[] result; // 拼接中的字节
    /**
     * Zero-based index of the packet readContentData is assembling within a transfer; it returns
     * to 0 after the last packet.
     */
    public static int curNum;
    /**
     * Payload length read from the current wave frame header; 0 when no wave frame is pending or
     * after one completes.
     */
    public static int waveLength = 0;

    static {
        flag = false;
        lastBytesFlag = false;
        readCount = 0;
        result = null;
    }

    /**
     * 粘包问题-补位模块-普通指令
     * @param buf 每次收到的字节
     * @param pkgLength 单个包长度
     * @param cmd 指令
     * @return 满足单个完整包长度时，返回结果；否则返回null。
     */
    public static byte[] readData(byte[] buf, int pkgLength, int cmd) {
        SuperLogUtils.d(" readData-- buf" + StringUtils.byte2hex(buf));

        /*校验数据包头*/
        if (buf[0] == 0x55 && buf[1] == 0x00 && buf[2] == (byte) 0xFF) {
            SuperLogUtils.d("read the head of data!");
            readCount = 0;
            result = null;
        }
        byte[] pkg = null;
        // Only these codes are assembled: the callers pass Constant.status, whose values 1-3 and
        // 5-12 match these words, and 14 is the factory reset. Other codes leave readCount and
        // result untouched.
        if (cmd == BTConstant.CMD_WORD_WRITE_CONTENT || cmd == BTConstant.CMD_WORD_END_WRITE
                || cmd == BTConstant.CMD_WORD_START_READ || cmd == BTConstant.CMD_WORD_LIST_DATA
                || cmd == BTConstant.CMD_WORD_LIST_END || cmd == BTConstant.CMD_WORD_LANG_UPDATE_START
            || cmd == BTConstant.CMD_WORD_END_READ || cmd == BTConstant.CMD_WORD_LIST_START
                || cmd == BTConstant.CMD_WORD_DEL_FILE|| cmd == BTConstant.CMD_WORD_LANG_UPDATE_DATA
                || cmd == BTConstant.CMD_WORD_LANG_UPDATE_END || cmd == 14) {
            // With pkgLength 12 and fragments of 8 then 4 bytes: the first call stores buf itself
            // and returns null with readCount 8, the second copies both into a 12-byte array,
            // reaches 12 and returns it. If the count passes pkgLength without equalling it, later
            // fragments are neither added nor returned until a header fragment resets readCount.
            if (readCount < pkgLength) {
                if (readCount == 0) {
                    result = buf;
                    readCount = readCount + buf.length;
                } else {
                    if (result != null) {
                        int len = result.length;
                        result = Arrays.copyOf(result, result.length + buf.length);
                        System.arraycopy(buf, 0, result, len, buf.length);
                        readCount += buf.length;
                    }
                }
                flag = false;
            }
            if (readCount == pkgLength) {
                readCount = 0;
                flag = true;
                pkg = result;
                result = null;

                if (pkg != null) {
                    SuperLogUtils.d(pkg.length + "result");
                }
            }
        }
        if(!flag) {
            pkg = null;
        }
        return pkg;
    }

    /**
     * 粘包问题-补位模块-分包内容
     * @param buf 每次收到的字节
     * @param pkgLength 单个包长度
     * @param lastLength 最后一个包的长度（单位是字节）
     * @param pkgNum 读取数据的总个数
     * @return 满足单个完整包长度时，返回结果；否则返回null。
     */
    public static synchronized byte[] readContentData(byte[] buf, int pkgLength, int lastLength, int pkgNum) {
        SuperLogUtils.d(" readData-- buf" + StringUtils.byte2hex(buf));

        /*校验数据包头*/
        if (buf[0] == 0x55 && buf[1] == 0x00 && buf[2] == (byte) 0xFF) {
            if(readCount == 0) {
                readCount = 0;
                result = null;
            }
        }
        // Both arrays start zero-filled and are replaced by the assembled buffer when a packet
        // completes.
        byte[] lastPkg = new byte[lastLength];
        byte[] pkg = new byte[pkgLength];

        /*最后一个包长度不为0且到了最后一个包*/
        if(lastLength != 0 && curNum == pkgNum - 1) {
            if (readCount < lastLength) {
                if(readCount == 0) {
                    result = buf;
                    readCount = readCount + buf.length;
                } else {
                    int len = result.length;
                    result = Arrays.copyOf(result, result.length + buf.length);
                    System.arraycopy(buf, 0, result, len, buf.length);
                    readCount += buf.length;
                }
                flag = false;
                lastBytesFlag = false;
            }
            if (readCount == lastLength) {
                readCount = 0;
                flag = true;
                lastBytesFlag = true;
                lastPkg = result;
                result = null;
                curNum = 0;
                SuperLogUtils.d(lastPkg.length + "result");
            }
        }
        else {
            if (readCount < pkgLength) {
                if(readCount == 0) {
                    result = buf;
                    readCount = readCount + buf.length;
                } else {
                    int len = result.length;
                    result = Arrays.copyOf(result, result.length + buf.length);
                    System.arraycopy(buf, 0, result, len, buf.length);
                    readCount += buf.length;
                }
                flag = false;
                lastBytesFlag = false;
            }
            if (readCount == pkgLength) {
                readCount = 0;
                lastBytesFlag = false;
                flag = true;
                pkg = result;
                result = null;

                if(lastLength == 0 && curNum == pkgNum - 1) {
                    curNum = 0;
                } else {
                    curNum++;
                }
                SuperLogUtils.d(pkg.length + "result");
            }
        }
        // lastBytesFlag selects which array completed: a full-length pkg or the shorter final
        // lastPkg.
        if (flag && !lastBytesFlag) {
            return pkg;
        } else if(flag && lastBytesFlag) {
            SuperLogUtils.d(lastPkg[0]  + "lastPkg[0]");
            return lastPkg;
        }
        return null;
    }

    /**
     * 粘包问题-补位模块-读取Wave
     * read wave data from device (should resolve the sticky pkg problem)
     * @param data bin data
     * @return bin data
     */
    public static byte[] readWaveData(byte[] data) {
        if (data == null || data.length == 0){
            return null;
        }
        byte[] resp = null;
        // A frame needs at least 7 bytes to carry its length; 0x01 0xFE after the 0x55 marks a
        // device error, while 0x00 0xFF starts a new frame and replaces any buffered data.
        if (data.length >= 7 && (data[0] & 0xff) == 0x55) {
            if ((data[1] & 0xff) == 0x01 && (data[2] & 0xff) == 0xFE) {
                SuperLogUtils.d("WaveCMDError");
                waveLength = 0;
                return null;
            } else if ((data[1] & 0xff) == 0x00 && (data[2] & 0xff) == 0xFF) {
                result = new byte[]{};
                result = concat(result, data);
                // Little-endian length in bytes 5 and 6: 0x10 and 0x02 give 16 + 512 = 528.
                waveLength = (data[5] & 0xff) + ((data[6] & 0xff) << 8);
                SuperLogUtils.d("waveLength:" + waveLength);
            } else if (result == null) {
                SuperLogUtils.d("result == null->1");
                waveLength = 0;
                return null;
            } else {
                result = concat(result, data);
            }
        } else if (result == null) {
            SuperLogUtils.d("result == null->2");
            waveLength = 0;
            return null;
        } else {
            result = concat(result, data);
        }

        if (result == null || result.length == 0 ) {
            SuperLogUtils.d("result == null || result.length == 0");
            waveLength = 0;
        } else if (result.length == waveLength + 8) {
            resp = result;
            waveLength = 0;
        } else {
            SuperLogUtils.d(result.length + "resultLen");
            SuperLogUtils.d("result == null->end");
            resp = null;
        }
        return resp;
    }

    /**
     * Returns a new array holding a followed by b; neither argument may be null.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c= new byte[a.length + b.length];

        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);

        return c;
    }
}
