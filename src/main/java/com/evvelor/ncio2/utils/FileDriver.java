/*
 * Static helpers that each build the path as a child of the given folder and then test, delete,
 * write or read the whole file in one call. write makes the folder chain first. read reports
 * failure by returning null, so callers check the result instead of catching.
 */
package com.evvelor.ncio2.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Whole-file access to the app's folder; failures are logged, never thrown.
 */
public class FileDriver {

    public static boolean isFileExist(File dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    public static void delFile(File dir, String fileName) {
        File file = new File(dir, fileName);
        // A missing file is a no-op; only an existing file that fails to delete is logged.
        if (file.exists() && !file.delete()) {
            SuperLogUtils.d("delete failed: " + file);
        }
    }

    public static void write(File dir, String fileName, byte[] data) {
        try {
            // The mkdirs result is not checked: it is false when the folder already exists, and a
            // folder that could not be made surfaces as the IOException of the write below.
            dir.mkdirs();
            // With no open options, Files.write creates the file or truncates an existing one, so
            // the bytes replace any earlier content.
            Files.write(new File(dir, fileName).toPath(), data);
        } catch (IOException e) {
            SuperLogUtils.d("write failed: " + e.getMessage());
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static byte[] read(File dir, String fileName) {
        try {
            return Files.readAllBytes(new File(dir, fileName).toPath());
        } catch (IOException e) {
            SuperLogUtils.d("read failed: " + e.getMessage());
            return null;
        }
    }
}
