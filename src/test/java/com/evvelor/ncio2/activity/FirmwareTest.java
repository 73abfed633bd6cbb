/*
 * Tests the ring firmware update under Robolectric, with a Host that runs a local cloud serving
 * update.json and files/o2-1.2.0.bin from a temporary folder and an O2Ring advertising at ADDRESS.
 * Most tests connect from the launcher through deviceTab, then open the update screen through
 * updateScreen. They check the versions shown, the image the ring receives, refusals, failure
 * paths and recovery of a ring found in bootloader mode. Tests change the offer by editing or
 * deleting those server files, or by setting the ring's battery, model or link before the flow
 * starts.
 */
package com.evvelor.ncio2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelor.ncio2.Host;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ring.O2Ring;

/** The firmware jobs, against the stand-in ring and cloud. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

    static final String ADDRESS = "C0:FF:EE:00:00:42";
    /**
     * The message shown after a completed update; the 1611 test also checks that it appears only
     * once.
     */
    static final String RESTART = "Update complete. Please restart the app.";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Host host = new Host();
    private File data;
    private O2Ring ring;

    @Before
    public void cloudAndRing() throws Exception {
        data = tmp.newFolder();
        host.cloud(data);
        // The ring starts on version 1.0.0 while the server offers 1.2.0, which the version and
        // red-dot tests depend on.
        ring = host.ring(ADDRESS, "O2NCI 0042", "2026A0042", tmp.newFolder());
    }

    @After
    public void close() {
        host.close();
    }

    /** Connects from the launcher, then shows the Device tab. */
    private DetailActivity deviceTab() {
        host.launch();
        // Connection is proven by both DetailActivity on top and Constant.connected, waiting up to
        // 20 s; the Device tab is opened only after that.
        assertTrue(host.tap("RingO2 0042", 5000));
        assertTrue(host.runUntil(() -> host.top() instanceof DetailActivity && Constant.connected, 20000));
        assertTrue(host.tap("Device", 1000));
        host.run(1000);
        return (DetailActivity) host.top();
    }

    private DeviceUpdateActivity updateScreen() {
        assertTrue(host.tap("Firmware update", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof DeviceUpdateActivity, 5000));
        host.run(1000);
        return (DeviceUpdateActivity) host.top();
    }

    /**
     * Depth-first collection of every view with the id, because each tab's badge shares one id and
     * findViewById would return only the first.
     */
    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void newerFirmwareShowsTheRedDots() {
        DetailActivity detail = deviceTab();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.set_reddot).getVisibility());
        List<View> badges = new ArrayList<>();
        find(detail.findViewById(R.id.bottom_navigation_bar),
                com.ashokvarma.bottomnavigation.R.id.fixed_bottom_navigation_badge, badges);
        // The third badge in depth-first order must be visible along with the red dot on the
        // settings entry.
        assertEquals(View.VISIBLE, badges.get(2).getVisibility());
    }

    @Test
    public void model1611UpdateSendsTheImageAndTheRingTakesIt() throws Exception {
        deviceTab();
        DeviceUpdateActivity update = updateScreen();
        assertEquals("1.0.0", ((TextView) update.findViewById(R.id.FragmentO2InfoTextSoftware)).getText().toString());
        assertEquals("1.2.0", ((TextView) update.findViewById(R.id.FragmentO2InfoTextSoftwareNew)).getText().toString());
        assertTrue(host.tap("Update", 1000));
        // Up to 60 s, since the whole image is sent to the ring before the message shows.
        assertTrue(host.runUntil(() -> host.texts().contains(RESTART), 60000));
        // The ring must hold exactly the bytes of the server's image file.
        assertArrayEquals(Files.readAllBytes(new File(data, "files/o2-1.2.0.bin").toPath()), ring.getFirmware());
        host.run(2000);
        // Two more seconds of looper time, then the message must still appear once, so a second
        // completion path would fail the test.
        assertEquals(1, Collections.frequency(host.texts(), RESTART));
        assertEquals("1.2.0", ring.info().getString("SoftwareVer"));
    }

    @Test
    public void updateIsRefusedWithoutNetworkRingBatteryOrNewerVersion() throws Exception {
        // At 25 the update is refused with the low-power message; at 85 that check passes and the
        // next refusals can be reached.
        ring.setBattery(25, false);
        deviceTab();
        updateScreen();
        assertTrue(host.tap("Update", 1000));
        assertTrue(host.runUntil(() -> host.texts().contains(host.app.getString(R.string.low_power)), 5000));
        assertTrue(host.tap("OK", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof DetailActivity, 5000));

        ring.setBattery(85, false);
        updateScreen();
        host.network(false);
        assertTrue(host.tap("Update", 1000));
        assertTrue(host.texts().contains("Network not available"));
        host.network(true);
        // Bluetooth off and a dropped link together give the not-connected refusal.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ring.dropLink();
        host.run(300);
        assertTrue(host.tap("Update", 1000));
        assertTrue(host.texts().contains("Ring not connected"));
        // Nothing reached the ring across all three refusals.
        assertNull(ring.getFirmware());
    }

    @Test
    public void sameVersionIsUpToDate() throws Exception {
        // Rewrites the offered version to 1.0.0, the ring's own, so Update reports it up to date.
        Files.write(new File(data, "update.json").toPath(), new String(Files.readAllBytes(
                new File(data, "update.json").toPath())).replace("1.2.0", "1.0.0").getBytes());
        deviceTab();
        updateScreen();
        assertTrue(host.tap("Update", 1000));
        assertTrue(host.texts().contains("Version up to date"));
        host.run(1000);
        assertNull(ring.getFirmware());
    }

    @Test
    public void firmwareListWithTheServerDownFailsOnce() {
        deviceTab();
        // Changed only after the Device tab has loaded; the reset clears earlier toasts, so
        // exactly one failure toast from the list request is counted.
        System.setProperty("ncio2.server", "http://127.0.0.1:9");
        ShadowToast.reset();
        updateScreen();
        host.run(1000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Update failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dfuAddressIsTheRingsAddressPlusOne() {
        // Example: the last byte 55 becomes 56, giving the address the ring uses in bootloader
        // mode.
        assertEquals("00:11:22:33:44:56", StringUtils.makeNewMacAddress("00:11:22:33:44:55"));
    }

    @Test
    public void failedDownloadSendsNothingToTheRing() throws Exception {
        // The delete is asserted so that the test cannot pass because the file was missing anyway.
        assertTrue(new File(data, "files/o2-1.2.0.bin").delete());
        deviceTab();
        updateScreen();
        assertTrue(host.tap("Update", 1000));
        host.run(3000);
        assertFalse("Download complete".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ring.getFirmware());
        assertFalse(host.texts().contains(RESTART));
    }

    @Test
    public void model1641ShowsTheRingsVersion() {
        // With model 1641, the screen must still show the ring's version 1.0.0.
        ring.setModel("1641");
        deviceTab();
        DeviceUpdateActivity update = updateScreen();
        assertEquals("1.0.0", ((TextView) update.findViewById(R.id.FragmentO2InfoTextSoftware)).getText().toString());
    }

    /** A ring listed as it advertised, then found in bootloader mode when the app connects. */
    static void connectToBootloader(Host host) {
        host.launch();
        assertTrue(host.runUntil(() -> host.texts().contains("RingO2 0042"), 5000));
        // Renamed after the list shows it, so the app taps the old entry but finds the ring as "O2
        // Updater" and opens DFUActivity.
        host.rename(ADDRESS, "O2 Updater");
        assertTrue(host.tap("RingO2 0042", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof DFUActivity, 5000));
    }

    @Test
    public void bootloaderRingIsRecoveredThenTheRestartAsked() {
        connectToBootloader(host);
        // Recovery may take up to 30 s and must end with the restart message and DfuCompleted on
        // the DFU screen.
        assertTrue(host.runUntil(() -> host.texts().contains(RESTART), 30000));
        assertEquals("DfuCompleted", ((TextView) host.top().findViewById(R.id.tv_dfu_update)).getText().toString());
    }
}
