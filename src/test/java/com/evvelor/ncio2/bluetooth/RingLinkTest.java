/*
 * Runs the app's packet writers and readers end to end against an O2Ring registered with Radio at
 * a fixed address, through the app's IBle. Replies arrive as characteristic_changed broadcasts,
 * which a receiver collects. Once the main looper is idled, they are fed to BTReadUtils in arrival
 * order. Every test starts connected, with one 333-record recording on the ring.
 */
package com.evvelor.ncio2.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvelor.ncio2.Recordings;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.mesurement.O2Device;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.Radio;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.ring.O2Ring;

/** The app's writers and readers against the stand-in ring, through the BLE stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RingLinkTest {

    static final String ADDRESS = "C0:FF:EE:00:00:42";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Notification values in arrival order. They are cleared after each reply is assembled, so
     * pieces of different replies never mix.
     */
    private final List<byte[]> notifications = new ArrayList<>();
    private IBle ble;
    private O2Ring ring;
    private byte[] recording;

    @Before
    public void connect() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        File folder = tmp.newFolder();
        recording = Recordings.withDrops("20261214220000", 333);
        Files.write(new File(folder, "20261214220000").toPath(), recording);
        ring = new O2Ring("2026A0042", folder);
        Radio.register(ADDRESS, ring);
        // Keeps the value of every characteristic change. The receiver is registered before
        // connecting, so no reply is missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().endsWith("characteristic_changed")) {
                    notifications.add(intent.getByteArrayExtra("VALUE"));
                }
            }
        }, BleService.getIntentFilter());
        shadowOf(Looper.getMainLooper()).idle();
        ble = ((BleApplication) RuntimeEnvironment.getApplication()).getIBle();
        assertTrue(ble.requestConnect(ADDRESS));
    }

    /** Hands the notifications received so far to the reader, as the app does, until it yields a frame. */
    private byte[] reply(int length) {
        shadowOf(Looper.getMainLooper()).idle();
        byte[] frame = null;
        for (byte[] chunk : notifications) {
            // Every notification must fit in 20 bytes, the piece size the readers reassemble from.
            assertTrue(chunk.length <= 20);
            frame = BTReadUtils.readData(chunk, length, Constant.status);
        }
        notifications.clear();
        return frame;
    }

    @Test
    public void infoRequestDecodesIntoTheRing() {
        BTWriteUtils.writeInfoPkg(ADDRESS, ble, "info");
        // 520 is the length of the info frame: a 512-byte JSON payload plus 8.
        GetInfoAckPkg ack = new GetInfoAckPkg(reply(520));
        // The JSON is decoded together with the advertised name, and its file list holds the one
        // recording written in connect().
        O2Device device = O2Device.decodeO2Device(ack.getDataBufStr(), "O2NCI 0042");
        assertEquals("2026A0042", device.getSN());
        assertArrayEquals(new String[]{"20261214220000"}, device.getDeviceFiles());
    }

    @Test
    public void recordingComesBackByteForByte() {
        BTWriteUtils.writeStartReadPkg(ADDRESS, ble, "start", "20261214220000");
        StartReadAckPkg start = new StartReadAckPkg(reply(12));
        assertEquals(recording.length, start.getFileSize());
        // Worked example: a 1540-byte file needs (1540 + 511) / 512 = 3 blocks, and its last frame
        // is 1540 % 512 + 8 = 12 bytes. An exact multiple of 512 gives 0 as the last length.
        int blocks = (start.getFileSize() + 511) / 512;
        int last = start.getFileSize() % 512 == 0 ? 0 : start.getFileSize() % 512 + 8;
        byte[] file = new byte[start.getFileSize()];
        // curNum is static, so it is reset before the first block.
        BTReadUtils.curNum = 0;
        for (int k = 0; k < blocks; k++) {
            BTWriteUtils.writeReadContentPkg(ADDRESS, ble, "read", k);
            shadowOf(Looper.getMainLooper()).idle();
            byte[] frame = null;
            for (byte[] chunk : notifications) {
                // Each block is requested by index, and its frame is rebuilt with readContentData
                // from the full-frame length, the last-frame length and the block count.
                frame = BTReadUtils.readContentData(chunk, 520, last, blocks);
            }
            notifications.clear();
            ReadContentAckPkg block = new ReadContentAckPkg(frame);
            // Each reply must carry the index that was asked for, and its payload lands at k * 512
            // in the file.
            assertEquals(k, block.getPkgNum());
            System.arraycopy(block.getDataBuf(), 0, file, k * 512, block.getDataBuf().length);
        }
        BTWriteUtils.writeEndReadPkg(ADDRESS, ble, "end");
        assertEquals(0, new EndReadAckPkg(reply(12)).getCmd());
        // After the end-read acknowledgement, the blocks pieced together must equal the file
        // written to the ring.
        assertArrayEquals(recording, file);
    }

    @Test
    public void settingChangesTheRingAndIsAcked() throws Exception {
        // The last argument to writeParaSyncPkg ends up in Constant.status, which reply() then
        // passes to the reader.
        BTWriteUtils.writeParaSyncPkg(new JSONObject().put("SetOxiThr", "93"), ADDRESS, ble, "sync", 9);
        assertEquals(9, Constant.status);
        assertEquals(0, new ParaSyncAckPkg(reply(12)).getCmd());
        assertEquals("93", ring.info().getString("CurOxiThr"));

        // 93 was accepted with result 0 and changed CurOxiThr. 70 is refused with result 1, and
        // the ring keeps 93.
        BTWriteUtils.writeParaSyncPkg(new JSONObject().put("SetOxiThr", "70"), ADDRESS, ble, "sync", 9);
        assertEquals(1, new ParaSyncAckPkg(reply(12)).getCmd());
        assertEquals("93", ring.info().getString("CurOxiThr"));
    }
}
