/*
 * Robolectric test of the trend charts on DetailActivity's first screen, fed from recordings
 * stored directly in the app's database. It stores a ring, makes it the current device and stores
 * four recordings, then taps the chart buttons. After each tap it checks the ViewPager item, the
 * title and the buckets of the chart on the page shown, which map a date label to a value.
 */
package com.evvelor.ncio2.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelor.ncio2.Host;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.Recordings;
import com.evvelor.ncio2.activity.DetailActivity;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.Map;

/** The Home tab's trends, from DetailActivity, with made-up records. */
@RunWith(RobolectricTestRunner.class)
public class TrendsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    /**
     * ViewPager keeps nearby pages as children in no fixed order and lays out page n at n times
     * its width, so the page is found by its left edge: in a pager 480 wide, page 2 is the child
     * at 960. The chart is the first child of that page's TabChartReChart.
     */
    private static ChartView chartOnPage(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == page * pager.getWidth()) {
                return (ChartView) ((ViewGroup) child.findViewById(R.id.TabChartReChart)).getChildAt(0);
            }
        }
        throw new AssertionError("page " + page + " is not shown");
    }

    @Test
    public void buttonsPageAndRescaleChartsOfTheRecordsByDate() throws Exception {
        DbManager db = x.getDb(((BleApplication) host.app).getDaoConfig());
        Recordings.storeRing(db, "2026A0042", tmp.newFolder());
        PreferenceUtils.savePreferences(host.app, "current_device_SN", "2026A0042");
        // Three recordings come from withDrops. The fourth comes from make with every SpO2 at 93,
        // which the SpO2 chart shows for its day. The O2 score chart shows the float argument: 4.5
        // for the recording stored with 4.5f and 4.
        Recordings.store(db, "2026A0042", Recordings.withDrops("20261015220000", 300), "20261015220000", true, 20f, 20);
        Recordings.store(db, "2026A0042", Recordings.withDrops("20261212220000", 300), "20261212220000", true, 4.5f, 4);
        Recordings.store(db, "2026A0042", Recordings.withDrops("20261213220000", 300), "20261213220000", true, 9f, 9);
        Recordings.store(db, "2026A0042", Recordings.make("20261214080000", 1, 300, i -> 93), "20261214080000", true, 0f, 0);
        DetailActivity detail = (DetailActivity) host.start(new Intent(host.app, DetailActivity.class));
        host.run(300);
        ViewPager pager = detail.findViewById(R.id.O2ChartViewPager);
        TextView title = detail.findViewById(R.id.chart_title);

        // The charts open on page 1, the O2 score. The week chart has seven day buckets, and a day
        // with no recording, "12/11", has no entry rather than a zero.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("O2 score", title.getText().toString());
        Map<String, Float> week = chartOnPage(pager, 1).buckets();
        assertEquals(7, week.size());
        assertEquals(9f, week.get("12/13"), 0.01);
        assertEquals(4.5f, week.get("12/12"), 0.01);
        assertNull(week.get("12/11"));

        assertTrue(host.tap("Drops", 500));
        host.run(300);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Drops", title.getText().toString());
        assertEquals(9f, chartOnPage(pager, 2).buckets().get("12/13"), 0.01);

        // The range buttons rescale the chart on the current page without paging. Year has twelve
        // month buckets, and the expected 6.5 for "2026/12" equals the mean of the 4 and 9 stored
        // for "12/12" and "12/13". Month has 30 day buckets, none of them "10/15".
        assertTrue(host.tap("Year", 500));
        Map<String, Float> year = chartOnPage(pager, 2).buckets();
        assertEquals(12, year.size());
        assertEquals(6.5f, year.get("2026/12"), 0.01);
        assertEquals(20f, year.get("2026/10"), 0.01);
        assertTrue(host.tap("Month", 500));
        assertEquals(30, chartOnPage(pager, 2).buckets().size());
        assertFalse(chartOnPage(pager, 2).buckets().containsKey("10/15"));

        // "Sleep" moves to page 4, titled SpO2, and makes the fitness bar visible. "Steps" moves
        // to page 6.
        assertTrue(host.tap("Sleep", 500));
        host.run(300);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("SpO2", title.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.O2ChartRelativeBnChartFitness).getVisibility());
        assertEquals(93f, chartOnPage(pager, 4).buckets().get("12/14"), 0.01);
        assertTrue(host.tap("Steps", 500));
        host.run(300);
        assertEquals(6, pager.getCurrentItem());
        assertEquals("Steps", title.getText().toString());
    }
}
