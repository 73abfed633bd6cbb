package com.evvelor.ncio2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's start, as a launcher starts it, on Robolectric (the host): BleApplication, then
 * MainActivity, with Bluetooth on, the permissions granted, location on and a ring holding two
 * recordings in range. After start.seconds (5) it prints the texts shown and writes
 * target/start.png. With -Dstart.tap=TEXT the user taps the text shown, once it shows, and the
 * app runs on for start.seconds more. The host's own error output is silenced.
 *
 *     mvn -q test -Dtest=AppStart [-Dstart.tap=RingO20042]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (!Boolean.getBoolean("start.debug")) System.setErr(new java.io.PrintStream(java.io.OutputStream.nullOutputStream()));
        Host host = new Host();
        File folder = Files.createTempDirectory("ring").toFile();
        SimpleDateFormat name = new SimpleDateFormat("yyyyMMdd'220000'", Locale.US);
        for (int day = 2; day >= 1; day--) {
            String file = name.format(System.currentTimeMillis() - day * 86400000L);
            Files.write(new File(folder, file).toPath(), Recordings.withDrops(file, 1800 * day));
        }
        host.ring("C0:FF:EE:00:00:42", "O2NCI 0042", "2026A0042", folder);
        host.launch();
        long millis = Long.getLong("start.seconds", 5) * 1000;
        host.run(millis);
        String tap = System.getProperty("start.tap");
        if (tap != null && host.tap(tap, millis)) {
            host.run(millis);
        }
        for (String text : host.texts()) {
            System.out.println(text);
        }
        host.screenshot(new File("target/start.png"));
        System.out.println("Screenshot: target/start.png");
    }
}
