/*
 * Drives the app through launching, connecting, syncing and analysing against an O2Ring that
 * serves a folder of recording files, then checks the local database, the preferences and the
 * Constant flags. Each test starts with two recordings on the ring and none on the phone, so a
 * first sync downloads both. Every wait is a host.runUntil poll with a timeout. The test that adds
 * a recording closes the Host, writes the file and registers the ring again before launching a
 * second time.
 */
package com.evvelor.ncio2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evvelor.ncio2.Host;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.Recordings;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.mesurement.SleepData;
import com.evvelor.ncio2.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.ring.O2Ring;

/** Launch and sync, from the launcher, with the stand-in ring. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    static final String ADDRESS = "C0:FF:EE:00:00:42";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Host host = new Host();
    private File folder;
    private O2Ring ring;

    @Before
    public void ringWithTwoRecordings() throws Exception {
        folder = tmp.newFolder();
        // Two nights of 900 and 1800 records. Their names sort in the same order as the nights,
        // which records() relies on to index them.
        record("20261213220000", 900);
        record("20261214220000", 1800);
        ring = host.ring(ADDRESS, "O2NCI 0042", "2026A0042", folder);
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * Puts a file built by Recordings.withDrops into the ring's folder under the given name.
     */
    private void record(String name, int records) throws Exception {
        Files.write(new File(folder, name).toPath(), Recordings.withDrops(name, records));
    }

    private DbManager db() {
        return x.getDb(((BleApplication) host.app).getDaoConfig());
    }

    /**
     * Ordering by mFileName makes index 0 the older recording and index 1 the newer one, the order
     * the assertions below depend on.
     */
    private List<SleepData> records() throws Exception {
        return db().selector(SleepData.class).orderBy("mFileName").findAll();
    }

    /** Launch, tap the ring, and let the app sync until its main screen shows. */
    private void syncFromLauncher() {
        host.launch();
        assertTrue(host.tap("RingO2 0042", 5000));
        // DetailActivity running marks the end of the sync, so the wait covers the whole download.
        assertTrue(host.runUntil(() -> host.isRunning(DetailActivity.class), 30000));
    }

    @Test
    public void choosingTheRingConnectsAndStoresIt() throws Exception {
        host.launch();
        assertTrue(host.tap("RingO2 0042", 5000));
        // Polls the SN preference until connecting has stored it, then checks the device name, the
        // connected flag and the stored device.
        assertTrue(host.runUntil(() -> "2026A0042".equals(PreferenceUtils.readStrPreferences(host.app, "current_device_SN")), 5000));
        assertEquals("O2NCI 0042", PreferenceUtils.readStrPreferences(host.app, "current_device_name"));
        assertTrue(Constant.connected);
        // The O2Device row is keyed by serial number, as findById shows.
        O2Device stored = db().findById(O2Device.class, "2026A0042");
        assertEquals("1611", stored.getModel());
    }

    /** The "i/n" texts the sync shows, from now on. */
    private List<String> progressTexts(MainActivity main) {
        // Returns a list that fills only as tv_msg changes after this call. The caller therefore
        // passes the freshly launched MainActivity, before the tap that starts the sync.
        List<String> shown = new ArrayList<>();
        ((TextView) main.findViewById(R.id.tv_msg)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        return shown;
    }

    @Test
    public void syncDownloadsOnlyTheRecordingsThePhoneLacks() throws Exception {
        List<String> shown = progressTexts(host.launch());
        assertTrue(host.tap("RingO2 0042", 5000));
        assertTrue(host.runUntil(() -> host.isRunning(DetailActivity.class), 30000));
        // The phone holds no recordings yet, so both are downloaded and counted as 1/2 and 2/2.
        assertEquals(List.of("1/2", "2/2"), shown);
        List<SleepData> stored = records();
        assertEquals(2, stored.size());
        // The stored rows are ordered by file name, so index 1 is 20261214220000, and its buffer
        // must equal the ring's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(folder, "20261214220000").toPath()), stored.get(1).getDataBuf());

        // A second launch with a new recording on the ring: the database kept from the first sync
        // decides what is fetched.
        host.close();
        record("20261215220000", 600);
        host.ring(ADDRESS, "O2NCI 0042", "2026A0042", folder);
        shown = progressTexts(host.launch());
        assertTrue("the last ring is connected again without a tap",
                host.runUntil(() -> host.isRunning(DetailActivity.class), 30000));
        // Only the new recording is fetched, shown as 1/1, and the database then holds all three.
        assertEquals(List.of("1/1"), shown);
        assertEquals(3, records().size());
    }

    @Test
    public void clockIsSetAfterTheSync() throws Exception {
        // The ring's clock starts with the prefix checked here, so a clock without it after the
        // sync shows that the app set it.
        assertTrue(ring.info().getString("CurTIME").startsWith("2000-01-01"));
        syncFromLauncher();
        String clock = ring.info().getString("CurTIME");
        assertFalse(clock.startsWith("2000"));
        // Waits for the stored device's CurTIME to equal Constant.sCurTime. Any exception from the
        // lookup counts as not yet.
        assertTrue(host.runUntil(() -> {
            try {
                return Constant.sCurTime.equals(db().findById(O2Device.class, "2026A0042").getCurTIME());
            } catch (Exception e) {
                return false;
            }
        }, 3000));
        // Only the first 16 characters of the ring's clock and Constant.sCurTime must agree.
        assertEquals(clock.substring(0, 16), Constant.sCurTime.substring(0, 16));
    }

    @Test
    public void recordingsAreAnalysedBeforeTheMainScreen() throws Exception {
        syncFromLauncher();
        List<SleepData> stored = records();
        // Analysis is done before DetailActivity shows. The 900-record night has 4 ODI3 drops, and
        // the 1800-record night has 9 with an index of 9.0, which the main screen shows as text.
        assertTrue(stored.get(0).isAnalysis());
        assertEquals(4, stored.get(0).getOdi3Drops());
        assertEquals(9, stored.get(1).getOdi3Drops());
        assertEquals(9f, stored.get(1).getOdi3Index(), 0.01);
        assertTrue(host.texts().contains("9.0"));
    }

    @Test
    public void badAckToStartReadSkipsThatRecording() throws Exception {
        // An empty file under a third name spoils the ring's reply to the start-read request. The
        // sync must skip that file and still store the other two.
        Files.write(new File(folder, "20261215220000").toPath(), new byte[0]);
        syncFromLauncher();
        assertEquals(2, records().size());
    }

    @Test
    public void offlineOpensTheMainScreenWithoutTheRing() {
        host.launch();
        // With the ring in range the dialog offers Offline. Tapping it opens DetailActivity
        // without connecting and leaves Constant.isReConnect false.
        assertTrue(host.runUntil(() -> host.texts().contains("Offline"), 5000));
        assertTrue(host.tap("Offline", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof DetailActivity, 5000));
        assertFalse(Constant.isReConnect);
        host.close();

        // A second launch with the adapter switched off: the app shows Bluetooth is off, and
        // Offline still leads to the main screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        host.launch();
        assertTrue(host.runUntil(() -> host.texts().contains("Bluetooth is off"), 5000));
        assertTrue(host.tap("Offline", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof DetailActivity, 5000));
    }

    @Test
    public void lostLinkIsFoundAgainAndTheInfoReread() throws Exception {
        syncFromLauncher();
        // The battery changes before the drop, so seeing 42% after reconnecting shows that the
        // info was requested again, not kept from the first sync.
        ring.setBattery(42, false);
        ring.dropLink();
        // First waits for the app to notice the loss, then for it to reconnect on its own.
        assertTrue(host.runUntil(() -> !Constant.connected, 5000));
        assertTrue(host.runUntil(() -> Constant.connected && "42%".equals(Constant.sO2Device.getCurBAT()), 10000));
    }

    @Test
    public void linkLostWhileTheClockIsSetIsFoundAgainFromTheScanDialog() throws Exception {
        host.launch();
        assertTrue(host.tap("RingO2 0042", 5000));
        // The link is dropped once Constant.status reaches 11. The run must still reach
        // DetailActivity through the scan dialog and leave the ring's clock set.
        assertTrue(host.runUntil(() -> Constant.status == 11, 30000));
        ring.dropLink();
        assertTrue(host.runUntil(() -> host.isRunning(DetailActivity.class), 30000));
        assertFalse(ring.info().getString("CurTIME").startsWith("2000"));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        host.launch();
        // Lets MainActivity come up before the back presses.
        host.run(300);
        MainActivity main = (MainActivity) host.top();
        // One back press leaves the activity open and a second finishes it. The same is checked
        // below for a DetailActivity started directly.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        host.close();

        DetailActivity detail = (DetailActivity) host.start(new android.content.Intent(host.app, DetailActivity.class));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(detail.isFinishing());
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
    }
}
