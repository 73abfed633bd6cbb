/*
 * Drives DetailActivity's record list and the SleepDataActivity it opens, over a database filled
 * directly through Recordings rather than by a sync. Setup stores a ring, makes it the current
 * device through the SN preference, and adds three records. Two are sleep nights, one read and one
 * unread. The third is a 300-record file built by Recordings.make with 1 where the sleep files use
 * 0. Tests open the list with list(), tap a row with openDetail and send touches with touch(),
 * then check the screens and the database rows. Native graphics mode lets the charts and the
 * shared report be drawn.
 */
package com.evvelor.ncio2.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvelor.ncio2.Host;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.Recordings;
import com.evvelor.ncio2.activity.DetailActivity;
import com.evvelor.ncio2.activity.SleepDataActivity;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.mesurement.SleepData;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.evvelor.ncio2.widget.HrChart;
import com.evvelor.ncio2.widget.MovementChart;
import com.evvelor.ncio2.widget.SpO2Chart;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;

/** The Home list and a record's detail screen, from DetailActivity, with made-up records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeRecordsTest {

    static final String SN = "2026A0042";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Host host = new Host();
    /**
     * The same DbManager the app gets from its DaoConfig, so rows stored here are the rows the
     * screens read.
     */
    private DbManager db;
    private DetailActivity detail;

    @Before
    public void records() throws Exception {
        db = x.getDb(((BleApplication) host.app).getDaoConfig());
        Recordings.storeRing(db, SN, tmp.newFolder());
        PreferenceUtils.savePreferences(host.app, "current_device_SN", SN);
        // The boolean is the read flag. The float and the int are shown as a row's first and
        // second values: 4.5 and 4 here, 9.0 and 9 for the next night.
        Recordings.store(db, SN, Recordings.withDrops("20261212220000", 900), "20261212220000", true, 4.5f, 4);
        Recordings.store(db, SN, Recordings.withDrops("20261213220000", 1800), "20261213220000", false, 9f, 9);
        // Has the newest file name, so it heads the list, and its row shows HR.
        Recordings.store(db, SN, Recordings.make("20261214080000", 1, 300, i -> 97), "20261214080000", false, 0f, 0);
    }

    @After
    public void close() {
        host.close();
    }

    private ListView list() {
        // Starts DetailActivity and runs 200 ms so the list is laid out before rows are taken with
        // getChildAt.
        detail = (DetailActivity) host.start(new Intent(host.app, DetailActivity.class));
        host.run(200);
        return (ListView) detail.findViewById(R.id.O2DataList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Taps the row at a list position and returns the SleepDataActivity once it is on top.
     */
    private SleepDataActivity openDetail(ListView list, int position) {
        // The list takes no second tap within a second of the first, nor of the screen's first start.
        host.run(1100);
        View row = list.getChildAt(position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        assertTrue(host.runUntil(() -> host.top() instanceof SleepDataActivity, 5000));
        // Lets the detail screen settle before the caller inspects it.
        host.run(200);
        return (SleepDataActivity) host.top();
    }

    /**
     * Sends one MotionEvent with a pointer for each x,y pair in xy, with ids counting up from 0,
     * all stamped with the current uptime. For pointer up and down, the action must already carry
     * the pointer index.
     */
    private static void touch(View view, int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void listShowsRecordsNewestFirstWithTheirValues() {
        // Newest first: the HR record, then the unread night, then the read night.
        ListView list = list();
        assertEquals(3, list.getCount());
        View fitness = list.getChildAt(0);
        View unread = list.getChildAt(1);
        View read = list.getChildAt(2);
        assertEquals("HR", text(fitness, R.id.o2_tv_first_element));
        assertEquals("62", text(fitness, R.id.o2_tv_first_value));
        assertEquals("97", text(fitness, R.id.o2_tv_second_value));
        assertEquals("O2 score", text(unread, R.id.o2_tv_first_element));
        assertEquals("9.0", text(unread, R.id.o2_tv_first_value));
        assertEquals("9", text(unread, R.id.o2_tv_second_value));
        assertEquals("4.5", text(read, R.id.o2_tv_first_value));
        // An unread row shows its value in fake bold and a read row in plain text.
        assertTrue(((TextView) unread.findViewById(R.id.o2_tv_first_value)).getPaint().isFakeBoldText());
        assertFalse(((TextView) read.findViewById(R.id.o2_tv_first_value)).getPaint().isFakeBoldText());
    }

    @Test
    public void swipedRowIsDeletedFromListAndDatabase() throws Exception {
        ListView list = list();
        View row = list.getChildAt(1);
        // Swipes row 1 left from x 300 to 80 across its vertical middle, in two moves, which
        // brings up the Delete that is tapped next.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 200, y);
        touch(list, MotionEvent.ACTION_MOVE, 80, y);
        touch(list, MotionEvent.ACTION_UP, 80, y);
        host.idle();
        assertTrue(host.tap("Delete", 1000));
        host.run(200);
        assertEquals(2, ((ListView) detail.findViewById(R.id.O2DataList)).getCount());
        // Deleting removes the unread night from the database as well as from the list, leaving
        // two records.
        assertNull(db.selector(SleepData.class).where("mFileName", "=", "20261213220000").findFirst());
        assertEquals(2, db.selector(SleepData.class).count());
    }

    @Test
    public void tappedRowIsMarkedReadAndShowsItsChartsMovingTogether() throws Exception {
        // Row 1 is the unread night. Opening it passes its file name in the fileName extra and
        // marks it read in the database.
        SleepDataActivity sleep = openDetail(list(), 1);
        assertEquals("20261213220000", sleep.getIntent().getStringExtra("fileName"));
        assertTrue(db.selector(SleepData.class).where("mFileName", "=", "20261213220000").findFirst().isRead());
        assertTrue(host.texts().contains("9 drops"));
        assertTrue(host.texts().contains("62 bpm"));

        SpO2Chart spo2 = sleep.findViewById(R.id.chart_spo2);
        HrChart hr = sleep.findViewById(R.id.chart_hr);
        MovementChart movement = sleep.findViewById(R.id.chart_movement);
        // The SpO2 chart has one x value for each five records: 1800 / 5 = 360.
        assertEquals(1800 / 5, spo2.getData().getXVals().size());
        assertNotNull(movement.getData());
        touch(spo2, MotionEvent.ACTION_DOWN, 100, 100);
        // A second pointer joins 60 px from the first. Moving the two to x 60 and 260 spreads them
        // 200 px apart, a scale of 200 / 60 ≈ 3.3, hence the check for more than 3.
        touch(spo2, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 160, 100);
        touch(spo2, MotionEvent.ACTION_MOVE, 60, 100, 260, 100);
        touch(spo2, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 260, 100);
        touch(spo2, MotionEvent.ACTION_UP, 60, 100);
        float[] zoomed = values(spo2.getViewPortHandler().getMatrixTouch());
        assertTrue(zoomed[Matrix.MSCALE_X] > 3);
        // Zooming one chart must give the heart-rate and movement charts the same touch matrix.
        assertArrayEquals(zoomed, values(hr.getViewPortHandler().getMatrixTouch()), 0.001f);
        assertArrayEquals(zoomed, values(movement.getViewPortHandler().getMatrixTouch()), 0.001f);

        // An 80 px drag on the heart-rate chart must change its x translation and carry the other
        // two charts with it.
        touch(hr, MotionEvent.ACTION_DOWN, 200, 100);
        touch(hr, MotionEvent.ACTION_MOVE, 240, 100);
        touch(hr, MotionEvent.ACTION_MOVE, 280, 100);
        touch(hr, MotionEvent.ACTION_UP, 280, 100);
        float[] dragged = values(hr.getViewPortHandler().getMatrixTouch());
        assertNotEquals(zoomed[Matrix.MTRANS_X], dragged[Matrix.MTRANS_X], 1f);
        assertArrayEquals(dragged, values(spo2.getViewPortHandler().getMatrixTouch()), 0.001f);
        assertArrayEquals(dragged, values(movement.getViewPortHandler().getMatrixTouch()), 0.001f);
    }

    /**
     * Copies the nine matrix entries so they can be compared with assertArrayEquals.
     */
    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    @Test
    public void searchButtonShowsAndHidesValuesAndHighlight() {
        SleepDataActivity sleep = openDetail(list(), 1);
        LineData spo2 = ((SpO2Chart) sleep.findViewById(R.id.chart_spo2)).getData();
        // Values start hidden. One click on btn_search turns values and highlighting on, and a
        // second click turns them off again.
        assertFalse(spo2.getDataSetByIndex(0).isDrawValuesEnabled());
        sleep.findViewById(R.id.btn_search).performClick();
        assertTrue(spo2.isHighlightEnabled());
        assertTrue(spo2.getDataSetByIndex(0).isDrawValuesEnabled());
        assertTrue(((HrChart) sleep.findViewById(R.id.chart_hr)).getData().getDataSetByIndex(0).isHighlightEnabled());
        sleep.findViewById(R.id.btn_search).performClick();
        assertFalse(spo2.isHighlightEnabled());
        assertFalse(spo2.getDataSetByIndex(0).isDrawValuesEnabled());
    }

    @Test
    public void noteIsStoredOnTheRecordAndShown() throws Exception {
        openDetail(list(), 1);
        // The note typed into the dialog must appear on the screen and be saved on the record's
        // row.
        assertTrue(host.tap("Note", 1000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_note)).setText("slept on the sofa");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(host.runUntil(() -> host.texts().contains("slept on the sofa"), 5000));
        assertEquals("slept on the sofa",
                db.selector(SleepData.class).where("mFileName", "=", "20261213220000").findFirst().getNote());
    }

    @Test
    public void shareWritesTheReportAndOpensTheChooser() throws Exception {
        SleepDataActivity sleep = openDetail(list(), 1);
        // Share writes the report as ncio2/Report.png under the activity's files folder and then
        // hands it out.
        assertTrue(host.tap("Share", 1000));
        host.run(100);
        File report = new File(sleep.getFilesDir(), "ncio2/Report.png");
        byte[] png = Files.readAllBytes(report.toPath());
        // A PNG file starts with one byte followed by the letters PNG.
        assertEquals("PNG", new String(png, 1, 3));
        // host.external holds the intents sent outside the app. The latest must be a chooser
        // around an ACTION_SEND whose stream URI comes from the app's file provider.
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evvelor.ncio2.fileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("Report.png"));
    }

    @Test
    public void helpButtonOpensTheHelpWithoutATitle() {
        openDetail(list(), 1);
        assertTrue(host.tap("Help", 1000));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The help dialog must have no title, and its text comes from the help_text string.
        assertTrue(help.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(0, help.getWindow().getAttributes().flags & Window.FEATURE_NO_TITLE);
        assertTrue(host.texts().contains(host.app.getString(R.string.help_text)));
    }

    @Test
    public void sleepRecordWithoutHeartRateShowsDashes() throws Exception {
        // A fourth record with two bytes of its file set to 0xFF. It sorts last, at position 3,
        // and its average heart rate must show as --.
        byte[] file = Recordings.withDrops("20261211220000", 300);
        file[30] = (byte) 0xFF;
        file[31] = (byte) 0xFF;
        Recordings.store(db, SN, file, "20261211220000", true, 0f, 0);
        SleepDataActivity sleep = openDetail(list(), 3);
        assertEquals("--", ((TextView) sleep.findViewById(R.id.tv_avHR_val)).getText().toString());
    }

    @Test
    public void recordIsFoundByRingAndFileName() throws Exception {
        // Two rings now hold a record under the same file name, and the other ring's record, with
        // every value 88, is stored first. Opening row 1 must load the current ring's record,
        // shown by 95%, and set Constant.sO2Device to that ring.
        db.delete(SleepData.class, WhereBuilder.b("mFileName", "=", "20261213220000"));
        Recordings.storeRing(db, "2026B0007", tmp.newFolder());
        Recordings.store(db, "2026B0007", Recordings.make("20261213220000", 0, 600, i -> 88), "20261213220000", false, 1f, 1);
        Recordings.store(db, SN, Recordings.withDrops("20261213220000", 1800), "20261213220000", false, 9f, 9);
        openDetail(list(), 1);
        assertEquals(SN, Constant.sO2Device.getSN());
        assertTrue(host.texts().contains("95%"));
        assertFalse(host.texts().contains("88%"));
    }
}
