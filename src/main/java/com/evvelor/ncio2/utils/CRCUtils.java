package com.evvelor.ncio2.utils;

/**
 * The frame check of the ring's protocol: CRC-8 with polynomial 0x07 (x^8 + x^2 + x + 1), initial
 * value 0, no reflection and no final XOR, over every byte of the frame but the last, which holds
 * the CRC itself.
 */
public class CRCUtils {

    public static byte calCRC8(byte[] buf) {
        int crc = 0;
        for (int i = 0; i < buf.length - 1; i++) {
            crc ^= buf[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }
}
