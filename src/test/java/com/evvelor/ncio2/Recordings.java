package com.evvelor.ncio2;

import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.mesurement.SleepData;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.util.function.IntUnaryOperator;

import standin.ring.O2Ring;

/**
 * Made-up recordings in the ring's file format: a 40-byte header, then one 5-byte record (SpO2,
 * HR low, HR high, movement, step) every 2 s.
 */
public class Recordings {

    /**
     * A recording named yyyyMMddHHmmss, with SpO2 given per record and a steady HR of 62.
     */
    public static byte[] make(String name, int mode, int records, IntUnaryOperator spo2) {
        byte[] file = new byte[40 + records * 5];
        file[0] = 1;
        file[1] = (byte) mode;
        int year = Integer.parseInt(name.substring(0, 4));
        file[2] = (byte) year;
        file[3] = (byte) (year >> 8);
        for (int i = 0; i < 5; i++) {
            file[4 + i] = (byte) Integer.parseInt(name.substring(4 + 2 * i, 6 + 2 * i));
        }
        le(file, 9, file.length, 4);
        le(file, 13, records * 2, 2);
        le(file, 15, records * 2, 2);
        int sum = 0;
        int lowest = 100;
        for (int i = 0; i < records; i++) {
            int value = spo2.applyAsInt(i);
            file[40 + i * 5] = (byte) value;
            file[41 + i * 5] = 62;
            file[44 + i * 5] = (byte) (i % 3);
            sum += value;
            lowest = Math.min(lowest, value);
        }
        file[17] = (byte) (sum / Math.max(1, records));
        file[18] = (byte) lowest;
        le(file, 26, records / 3, 4);
        le(file, 30, 62, 2);
        return file;
    }

    /**
     * SpO2 of 96 with a drop to 90 for 20 s (10 records) once every 200 records.
     */
    public static byte[] withDrops(String name, int records) {
        return make(name, 0, records, i -> i % 200 >= 100 && i % 200 < 110 ? 90 : 96);
    }

    private static void le(byte[] b, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }

    /** Stores a ring as the app does when it reads its info. */
    public static O2Device storeRing(DbManager db, String sn, File folder) throws Exception {
        O2Device device = O2Device.decodeO2Device(new O2Ring(sn, folder).info().toString(),
                "O2NCI " + sn.substring(5));
        db.saveOrUpdate(device);
        return device;
    }

    /** Stores a record of the ring as the sync does, with the analysis's ODI3 values. */
    public static void store(DbManager db, String sn, byte[] file, String name, boolean read, float odi3, int drops)
            throws Exception {
        db.saveOrUpdate(new SleepData(sn, name, file, read));
        db.update(SleepData.class, WhereBuilder.b("mSN", "=", sn).and("mFileName", "=", name),
                new KeyValue("isAnalysis", true), new KeyValue("odi3Index", odi3), new KeyValue("odi3Drops", drops));
    }
}
