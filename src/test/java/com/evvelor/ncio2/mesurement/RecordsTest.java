/*
 * Robolectric tests of decoding the ring's data: O2Device.decodeO2Device on an info JSON record,
 * SleepData on a whole recording built by Recordings.withDrops, and SleepDataItem on raw bytes.
 * Every input is built in memory, with no activity or database.
 */
package com.evvelor.ncio2.mesurement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evvelor.ncio2.Recordings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * FileList ends with a short entry, "2026", which getDeviceFiles is expected to leave out.
     * getSPCPVer gives "1" even though no field here holds that value.
     */
    static final String INFO = "{\"Region\":\"CE\",\"Model\":\"1611\",\"HardwareVer\":\"1.0\",\"SoftwareVer\":\"1.2.0\","
            + "\"BootloaderVer\":\"1.0.0\",\"CurPedtar\":\"8000\",\"SN\":\"2026A0042\",\"CurTIME\":\"2026-12-16,05:30:00\","
            + "\"CurBAT\":\"85%\",\"CurBatState\":\"0\",\"CurOxiThr\":\"90\",\"CurMotor\":\"60\",\"CurMode\":\"0\","
            + "\"FileList\":\"20261214220000,20261215220000,2026\"}";

    @Test
    public void infoRecordDecodesIntoADevice() {
        O2Device device = O2Device.decodeO2Device(INFO, "O2NCI 0042");
        assertEquals("2026A0042", device.getSN());
        assertEquals("O2NCI 0042", device.getDeviceName());
        assertEquals("1611", device.getModel());
        assertEquals("85%", device.getCurBAT());
        assertEquals("1", device.getSPCPVer());
        assertArrayEquals(new String[]{"20261214220000", "20261215220000"}, device.getDeviceFiles());
        // Renaming the Model key, or passing an empty string, makes decoding return null.
        assertNull(O2Device.decodeO2Device(INFO.replace("\"Model\"", "\"Mode1\""), "O2NCI 0042"));
        assertNull(O2Device.decodeO2Device("", "O2NCI 0042"));
    }

    @Test
    public void recordingParsesHeaderAndRecords() {
        byte[] file = Recordings.withDrops("20261214220000", 400);
        SleepData data = new SleepData("2026A0042", "20261214220000", file, false);
        // The expected start time uses the default time zone, because GregorianCalendar does.
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 14, 22, 0, 0).getTimeInMillis(),
                (long) data.getStartTime());
        assertEquals(0, data.getDeviceMode());
        assertEquals(file.length, data.getSize());
        // For 400 records, the recording time is 800 and the buffer holds 2000 bytes, five per
        // record.
        assertEquals(800, data.getRecordingTime());
        assertEquals(90, data.getLowestSPO2());
        assertEquals(400 * 5, data.getO2DataBuf().length);
        List<O2Item> items = data.getO2List();
        assertEquals(400, items.size());
        assertEquals(96, items.get(0).getSPO2());
        assertEquals(90, items.get(105).getSPO2());
        assertEquals(62, items.get(105).getHR());
        assertEquals(List.of(96, 90), data.getSimpleSpO2List(100).subList(0, 2));
    }

    @Test
    public void sleepDataItemTakesTheRecordsAfterItsHeader() {
        assertNull(new SleepDataItem(new byte[10]).getO2List());
        // Ten bytes are too few for a record, so the list is null. In 1213 bytes, the single
        // 5-byte record starts at 1208, with SpO2 as its first byte.
        byte[] file = new byte[1208 + 5];
        file[1208] = 95;
        assertEquals(95, new SleepDataItem(file).getO2List().get(0).getSPO2());
    }
}
