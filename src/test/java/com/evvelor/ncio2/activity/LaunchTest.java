/*
 * Starts the app from the launcher with one ring in range and checks the device-choosing dialog.
 * The ring is registered before launch so that the scan can find it.
 */
package com.evvelor.ncio2.activity;

import static org.junit.Assert.assertTrue;

import com.evvelor.ncio2.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void launcherStartShowsTheScanDialogWithTheRing() throws Exception {
        host.ring("C0:FF:EE:00:00:42", "O2NCI 0042", "2026A0042", tmp.newFolder());
        host.launch();
        // The ring advertises as O2NCI 0042, but the dialog lists it as RingO2 0042.
        assertTrue(host.runUntil(() -> host.texts().contains("RingO2 0042"), 5000));
        assertTrue(host.texts().contains("Choose device"));
    }
}
