/*
 * Robolectric tests that connect the app to a ring created by host.ring and then drive
 * DetailActivity's Dashboard and Device tabs, along with the settings screens they open. connected
 * builds the ring with an address, advertised name, SN and temporary folder, launches the app,
 * taps the listed ring and waits for DetailActivity and Constant.connected. Tests then check three
 * places: the texts on screen, the ring's own info through ring.info(), and the O2Device row
 * stored under SN, read through stored. Two tests skip connecting and work only from rows stored
 * in the database.
 */
package com.evvelor.ncio2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evvelor.ncio2.Host;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.Recordings;
import com.evvelor.ncio2.activity.DetailActivity;
import com.evvelor.ncio2.activity.DeviceListActivity;
import com.evvelor.ncio2.activity.IntensityActivity;
import com.evvelor.ncio2.activity.StepsActivity;
import com.evvelor.ncio2.activity.ThresholdActivity;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.mesurement.O2Device;
import com.evvelor.ncio2.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;

import standin.ring.O2Ring;

/** The ring's live readings and settings, from DetailActivity's tabs, with the stand-in ring. */
@RunWith(RobolectricTestRunner.class)
public class RingTest {

    /**
     * The ring's serial. It is the key that stored passes to findById, and the value that
     * chooseDevice writes to current_device_SN.
     */
    static final String SN = "2026A0042";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Host host = new Host();
    /**
     * ring and folder are set only by connected, so they stay null in tests that do not call it.
     */
    private O2Ring ring;
    private File folder;

    @After
    public void close() {
        host.close();
    }

    /**
     * Opens the xUtils database with BleApplication's DaoConfig, so rows that the app stored under
     * that config can be read back.
     */
    private DbManager db() {
        return x.getDb(((BleApplication) host.app).getDaoConfig());
    }

    /** A value of the ring's stored row. */
    private String stored(java.util.function.Function<O2Device, String> value) {
        // findById looks the row up by SN. The checked DbException is rethrown unchecked so that
        // stored can be called inside the lambdas passed to runUntil.
        try {
            return value.apply(db().findById(O2Device.class, SN));
        } catch (org.xutils.ex.DbException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Connects to the ring from the launcher and shows the given tab. */
    private DetailActivity connected(String tab) throws Exception {
        folder = tmp.newFolder();
        // The ring advertises "O2NCI 0042", yet the test expects the launcher to list it as
        // "RingO2 0042".
        ring = host.ring("C0:FF:EE:00:00:42", "O2NCI 0042", SN, folder);
        host.launch();
        assertTrue(host.tap("RingO2 0042", 5000));
        // Both conditions are awaited, so no tab is tapped before DetailActivity is on top and
        // Constant.connected is set.
        assertTrue(host.runUntil(() -> host.top() instanceof DetailActivity && Constant.connected, 20000));
        assertTrue(host.tap(tab, 1000));
        host.run(1500);
        return (DetailActivity) host.top();
    }

    private static CheckedTextView row(ListView list, int position) {
        // ListView.getChildAt counts only the rows laid out on screen, so the adapter position is
        // shifted by the first visible position. For example, position 13 with first visible
        // position 10 is child 3.
        return (CheckedTextView) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tapRow(ListView list, int position) {
        // setSelection brings the row into view, and host.idle() runs before row() looks it up.
        // performItemClick then passes the position as both position and id.
        list.setSelection(position);
        host.idle();
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void dashboardRefreshesTheRingsReadings() throws Exception {
        connected("Dashboard");
        // 97% and 68 are the readings the ring starts with. After setReadings and setBattery, the
        // dashboard must show 93%, 71, 4321 and 25% without any tap.
        assertTrue(host.runUntil(() -> host.texts().contains("97%") && host.texts().contains("68"), 10000));
        ring.setReadings(93, 71, 4321);
        ring.setBattery(25, false);
        assertTrue(host.runUntil(() -> host.texts().containsAll(java.util.List.of("93%", "71", "4321", "25%")), 10000));
        assertTrue(host.texts().contains("Device online"));
        // The dashboard also asks the ring for its wave, about once a second.
        long wave = DetailActivity.beforeTime;
        assertTrue(host.runUntil(() -> DetailActivity.beforeTime > wave, 3000));
        // Once the screen is gone, no more requests for readings are written to the ring.
        host.top().finish();
        host.run(200);
        // status is cleared only after finish and a further run of 200, so anything sent while the
        // screen was closing is not counted. It must then stay 0 through the next 4500.
        Constant.status = 0;
        host.run(4500);
        assertEquals(0, Constant.status);
    }

    @Test
    public void dashboardWithoutTheRingShowsDashes() {
        host.start(new Intent(host.app, DetailActivity.class));
        assertTrue(host.tap("Dashboard", 1000));
        host.run(500);
        assertTrue(host.texts().contains("Device offline"));
        // Without a connected ring, exactly three "--" placeholders are expected, along with
        // "Device offline".
        assertEquals(3, host.texts().stream().filter("--"::equals).count());
    }

    @Test
    public void deviceTabShowsTheRingsStatus() throws Exception {
        DetailActivity detail = connected("Device");
        assertEquals("RingO2 0042", ((TextView) detail.findViewById(R.id.o2_name)).getText().toString());
        assertEquals("85%", ((TextView) detail.findViewById(R.id.tv_battery)).getText().toString());
        // While the link is up, the disconnected marker is expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.o2_disconnected).getVisibility());
        assertEquals("1.0.0", ((TextView) detail.findViewById(R.id.tv_version_val)).getText().toString());
    }

    @Test
    public void vibrationSwitchTurnsTheRingsVibrationOffAndOn() throws Exception {
        Switch vibration = connected("Device").findViewById(R.id.st_switch);
        // The switch starts on. Each click writes CurMotor both to the ring and to the stored row:
        // off gives "0", and on again gives "20". The test waits on one of the two and then checks
        // the other.
        assertTrue(vibration.isChecked());
        vibration.performClick();
        assertTrue(host.runUntil(() -> "0".equals(ring.info().optString("CurMotor")), 5000));
        assertTrue(host.runUntil(() -> "0".equals(stored(O2Device::getCurMotor)), 5000));
        vibration.performClick();
        assertTrue(host.runUntil(() -> "20".equals(stored(O2Device::getCurMotor)), 5000));
        assertEquals("20", ring.info().getString("CurMotor"));
    }

    @Test
    public void strengthRowSetsTheMotorAndMovesTheCheckMark() throws Exception {
        connected("Device");
        assertTrue(host.tap("Vibration strength", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof IntensityActivity, 5000));
        ListView list = host.top().findViewById(R.id.lv_intensity_list);
        // Position 2 is checked on arrival. Tapping position 4 sets CurMotor to "100" on the ring
        // and in the row, moves the check to position 4 and clears position 2.
        assertTrue(row(list, 2).isChecked());
        tapRow(list, 4);
        assertTrue(host.runUntil(() -> row(list, 4).isChecked(), 5000));
        assertFalse(row(list, 2).isChecked());
        assertEquals("100", ring.info().getString("CurMotor"));
        assertEquals("100", stored(O2Device::getCurMotor));
    }

    @Test
    public void thresholdRowSetsTheAlarmAndMovesTheCheckMark() throws Exception {
        connected("Device");
        assertTrue(host.tap("SpO2 threshold", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof ThresholdActivity, 5000));
        ListView list = host.top().findViewById(R.id.lv_threshold_list);
        // Choosing position 13 writes a threshold of "93" to the ring's CurOxiThr and to the
        // stored row.
        tapRow(list, 13);
        assertTrue(host.runUntil(() -> row(list, 13).isChecked(), 5000));
        assertEquals("93", ring.info().getString("CurOxiThr"));
        assertEquals("93", stored(O2Device::getCurOxiThr));
    }

    /** The soft keyboard opens, then closes, as the window resizes for it. */
    private void keyboard(DetailActivity detail, boolean open) {
        View root = detail.findViewById(R.id.ll_detail);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Halving the root's height imitates the window shrinking for a soft keyboard: a root view
        // 1600 tall makes the detail layout 800, and MATCH_PARENT restores it. No IME is involved,
        // so the app must react to the resize alone.
        params.height = open ? root.getRootView().getHeight() / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        root.setLayoutParams(params);
        host.run(100);
    }

    @Test
    public void stepGoalIsSentWhenTheKeyboardClosesAndFromTheStepsScreen() throws Exception {
        DetailActivity detail = connected("Device");
        EditText goal = detail.findViewById(R.id.et_steps_goal_val);
        keyboard(detail, true);
        // The goal field starts empty, although the ring holds 10000. Both "0" and "-" bring up an
        // "Out of range" dialog that must be dismissed with OK, and the ring keeps 10000.
        assertEquals("", goal.getText().toString());
        goal.setText("0");
        keyboard(detail, false);
        assertTrue(host.texts().contains("Out of range"));
        assertEquals("10000", ring.info().getString("CurPedtar"));
        assertTrue(host.tap("OK", 1000));
        keyboard(detail, true);
        goal.setText("-");
        keyboard(detail, false);
        assertTrue(host.texts().contains("Out of range"));
        assertTrue(host.tap("OK", 1000));

        keyboard(detail, true);
        goal.setText("8000");
        keyboard(detail, false);
        // A valid goal reaches the stored row and the ring as soon as the keyboard closes, with no
        // button pressed.
        assertTrue(host.runUntil(() -> "8000".equals(stored(O2Device::getCurPedtar)), 5000));
        assertEquals("8000", ring.info().getString("CurPedtar"));

        assertTrue(host.tap("Step goal", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof StepsActivity, 5000));
        EditText steps = host.top().findViewById(R.id.step_val);
        // The Step goal screen opens on the value just stored, and it sends its own value when
        // step_back is clicked.
        assertEquals("8000", steps.getText().toString());
        steps.setText("12000");
        host.top().findViewById(R.id.step_back).performClick();
        assertTrue(host.runUntil(() -> "12000".equals(stored(O2Device::getCurPedtar)), 5000));
        assertEquals("12000", ring.info().getString("CurPedtar"));
    }

    @Test
    public void settingTheRingRefusesLeavesTheStoredValue() throws Exception {
        connected("Device");
        assertTrue(host.tap("Step goal", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof StepsActivity, 5000));
        ((EditText) host.top().findViewById(R.id.step_val)).setText("");
        host.top().findViewById(R.id.step_back).performClick();
        host.run(1500);
        // An empty goal from the Steps screen changes nothing, even after 1500: the ring and the
        // row both keep 10000. "-" instead gives "Out of range", here as a toast rather than the
        // Device tab's dialog.
        assertEquals("10000", ring.info().getString("CurPedtar"));
        assertEquals("10000", stored(O2Device::getCurPedtar));
        assertTrue(host.tap("Step goal", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof StepsActivity, 5000));
        ((EditText) host.top().findViewById(R.id.step_val)).setText("-");
        host.top().findViewById(R.id.step_back).performClick();
        assertEquals("Out of range", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void factoryResetClearsTheRingAndShowsTheCompletedDialogOnItsAck() throws Exception {
        connected("Device");
        // A recording file is put into the ring's folder before the reset, so the empty folder
        // afterwards shows that the reset removed it. The reset also sets CurMotor to "60".
        Files.write(new File(folder, "20261214220000").toPath(), Recordings.withDrops("20261214220000", 100));
        assertTrue(host.tap("Factory reset", 1000));
        assertTrue(host.tap("OK", 1000));
        assertTrue(host.runUntil(() -> host.texts().contains("The ring is reset."), 2000));
        assertEquals(0, folder.list().length);
        assertEquals("60", ring.info().getString("CurMotor"));
    }

    @Test
    public void chooseDeviceListsTheStoredRingsAndSwitchesThem() throws Exception {
        // Three rings are stored directly, with none connected. 2026B0007's motor is set to "0" so
        // that switching to it shows up on the vibration switch, and current_device_SN makes SN
        // the chosen ring.
        Recordings.storeRing(db(), SN, tmp.newFolder());
        Recordings.storeRing(db(), "2026B0007", tmp.newFolder());
        Recordings.storeRing(db(), "2026C0009", tmp.newFolder());
        db().update(O2Device.class, WhereBuilder.b("mSN", "=", "2026B0007"), new KeyValue("mCurMotor", "0"));
        PreferenceUtils.savePreferences(host.app, "current_device_SN", SN);
        host.start(new Intent(host.app, DetailActivity.class));
        assertTrue(host.tap("Device", 1000));
        host.run(300);
        assertTrue(host.tap("Choose device", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof DeviceListActivity, 5000));
        ListView list = host.top().findViewById(R.id.lv_device_list);
        assertEquals(3, list.getCount());
        assertTrue(host.texts().containsAll(java.util.List.of("RingO2 0042", "RingO2 0007", "RingO2 0009")));
        // Only the rows that are laid out are checked, and the check mark must be on "RingO2 0042"
        // alone, the ring named in current_device_SN.
        for (int i = 0; i < list.getChildCount(); i++) {
            // This local ring is the row's CheckedTextView and hides the field of the same name,
            // which stays null here because connected is not called.
            CheckedTextView ring = list.getChildAt(i).findViewById(R.id.ctv_device);
            assertEquals(ring.getText().toString().equals("RingO2 0042"), ring.isChecked());
        }

        // Tapping another ring returns to DetailActivity, rewrites current_device_SN, and shows
        // that ring's name and an unchecked switch for its stored motor "0".
        assertTrue(host.tap("RingO2 0007", 1000));
        assertTrue(host.runUntil(() -> host.top() instanceof DetailActivity, 5000));
        host.run(300);
        assertEquals("2026B0007", PreferenceUtils.readStrPreferences(host.app, "current_device_SN"));
        assertEquals("RingO2 0007", ((TextView) host.top().findViewById(R.id.o2_name)).getText().toString());
        assertFalse(((Switch) host.top().findViewById(R.id.st_switch)).isChecked());
    }
}
