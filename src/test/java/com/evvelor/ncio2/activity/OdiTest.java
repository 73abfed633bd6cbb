package com.evvelor.ncio2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evvelor.ncio2.Recordings;
import com.evvelor.ncio2.mesurement.SleepAnalysis;
import com.evvelor.ncio2.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The ODI analysis of native-lib, called as MainActivity calls it. */
@RunWith(RobolectricTestRunner.class)
public class OdiTest {

    @Test
    public void countsDropsByDepthAndDurationOverSleep() {
        // 20 minutes at 96: a 3-point drop for 20 s, a 6-point drop for 8 s (too short), a
        // 5-point drop for 30 s, 20 s without a reading; still for 10 minutes, then moving.
        byte[] file = Recordings.make("20261214220000", 0, 600, i ->
                i >= 100 && i < 110 ? 93 : i >= 300 && i < 304 ? 90 : i >= 450 && i < 465 ? 91
                        : i >= 500 && i < 510 ? 0xFF : 96);
        for (int i = 0; i < 600; i++) {
            file[43 + i * 5] = (byte) (i < 300 ? 0 : 5);
        }
        char[] records = StringUtils.byte2char(file);
        SleepAnalysis a = new MainActivity().testJNI(2, records, records.length / 5);

        assertEquals(570, a.sleepTime);
        assertEquals(2, a.odi2Drops);
        assertEquals(2, a.odi3Drops);
        assertEquals(1, a.odi4Drops);
        assertEquals(2 * 3600f / 570, a.odi3Index, 0.01);
        assertEquals(50, a.odi3TolDuration);
        assertEquals(30, a.odi3MaxDuration);
        assertEquals(25, a.odi3AvgDuration);
        assertEquals(30, a.odi4TolDuration);
        byte[] expected = new byte[600];
        Arrays.fill(expected, 100, 110, (byte) 1);
        Arrays.fill(expected, 450, 465, (byte) 1);
        assertArrayEquals(expected, a.odi3Status);
        assertEquals(1, a.sleepStatus[0]);
        assertEquals(0, a.sleepStatus[599]);
    }
}
