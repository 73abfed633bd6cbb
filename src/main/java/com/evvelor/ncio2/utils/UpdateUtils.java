/*
 * Splits a byte array into chunks of at most 512 bytes: getPkgSize counts the chunks by ceiling
 * division, and fileArrayToList copies the full 512-byte chunks, then one shorter chunk for any
 * remainder.
 */
package com.evvelor.ncio2.utils;

import java.util.ArrayList;

public class UpdateUtils {

    /**
     * Rounds up, so 1300 bytes gives 2 full chunks plus one for the 276 bytes left over, 3 in all.
     */
    public static int getPkgSize(byte[] buffer) {
        int pkgSize = buffer.length / 512;
        if ((buffer.length % 512) != 0) {
            pkgSize += 1;
        }
        return pkgSize;
    }

    public static ArrayList<byte[]> fileArrayToList(byte[] buffer) {
        ArrayList<byte[]> tmpList = new ArrayList<byte[]>();
        int len = buffer.length / 512;
        int lastLen = buffer.length % 512;
        int pkgSize = getPkgSize(buffer);
        // Inputs under 512 bytes, empty ones included, are returned as the original array itself,
        // not a copy.
        if (len == 0) {
            tmpList.add(buffer);
        } else {
            if (lastLen != 0) {
                for (int i = 0; i < (pkgSize - 1); i++) {
                    byte[] arr = new byte[512];
                    System.arraycopy(buffer, 512 * (i), arr, 0, 512);
                    tmpList.add(arr);
                }
                byte[] arrLeft = new byte[lastLen];
                System.arraycopy(buffer, 512 * (pkgSize - 1), arrLeft, 0, lastLen);
                tmpList.add(arrLeft);
            } else {
                for (int i = 0; i < (pkgSize); i++) {
                    byte[] arr = new byte[512];
                    System.arraycopy(buffer, 512 * (i), arr, 0, 512);
                    tmpList.add(arr);
                }
            }
        }
        return tmpList;
    }

}
