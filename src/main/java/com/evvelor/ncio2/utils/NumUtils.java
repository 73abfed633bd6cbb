/*
 * Reads bytes as unsigned: one byte as 0–255, two bytes little-endian as int, or as short with the
 * high bit cleared.
 */
package com.evvelor.ncio2.utils;

public class NumUtils {

    public static int bToi(byte b)
    {
        return b & 0xFF;
    }

    public static int bbToi(byte b1, byte b2)
    {
        return (b1 & 0xFF) + ((b2 & 0xFF) << 8);
    }

    public static short bbTos(byte b1, byte b2)
    {
        return (short) ((b1 & 0xFF) + ((b2 & 0x7F) << 8));
    }

}
