package com.evvelor.ncio2.activity;

import static org.junit.Assert.assertTrue;

import com.evvelor.ncio2.Host;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The bootloader recovery with a broken image, and with the server down. Apart from FirmwareTest's
 * recovery, and the image first: the DFU screens keep their image files in the folder of the first
 * run of the process.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecoveryFailureTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void brokenRecoveryImageShowsTheFailureDialog() throws Exception {
        File data = tmp.newFolder();
        host.cloud(data);
        host.ring(FirmwareTest.ADDRESS, "O2NCI 0042", "2026A0042", tmp.newFolder());
        Files.write(new File(data, "files/app.zip").toPath(), "not a zip".getBytes());
        FirmwareTest.connectToBootloader(host);
        assertTrue(host.runUntil(() -> host.texts().contains("Update failed"), 40000));
        assertTrue(host.tap("OK", 1000));
        assertTrue(host.runUntil(() -> host.top() == null, 5000));
    }

    @Test
    public void recoveryWithTheServerDownShowsUpdateFailed() throws Exception {
        host.ring(FirmwareTest.ADDRESS, "O2NCI 0042", "2026A0042", tmp.newFolder());
        FirmwareTest.connectToBootloader(host);
        assertTrue(host.runUntil(() -> "Update failed".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
