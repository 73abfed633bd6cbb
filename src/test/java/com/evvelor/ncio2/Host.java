/*
 * Plays the device and system around the app under Robolectric. The constructor resets the app's
 * static state and turns on Bluetooth, location and two permissions. ring registers an O2Ring with
 * Radio and adds its device to the list that each LE scan callback is offered. launch and start
 * build activities onto a stack whose last entry is the one shown. run, runUntil and tap move time
 * forward through step, which sleeps and advances the main looper by the same 20 ms, reports the
 * scan, starts queued activities and services, and removes finishing activities. close ends
 * everything and resets static state for the next run.
 */
package com.evvelor.ncio2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvelor.ncio2.activity.MainActivity;
import com.evvelor.ncio2.application.AppManager;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.bluetooth.BTReadUtils;
import com.xtremeprog.sdk.ble.Radio;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.stream.Stream;

import standin.cloud.CloudServer;
import standin.ring.O2Ring;

/**
 * The host's part, on Robolectric: Bluetooth and location on, the permissions granted, the rings
 * in range reported to the LE scan, and the activities and services the app starts run as the
 * system runs them. Time passes in real time and on the main looper together.
 */
public class Host {

    /**
     * The application Robolectric built for this run; every system service and shadow here is
     * taken from it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activities in start order; the last entry is the top, and step removes entries whose
     * activity is finishing.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Insertion-ordered, so scans report devices in the order ring added them; a repeated address
     * replaces its device but keeps its place.
     */
    private final Map<String, BluetoothDevice> inRange = new LinkedHashMap<>();
    /** Intents the app started for activities of other apps (browser, share, settings). */
    public final List<Intent> external = new ArrayList<>();
    /**
     * Wall-clock time of the last scan report; starting at 0 makes the first step report at once.
     */
    private long lastScanReport;
    /**
     * Set only by cloud(); close stops it and clears the server property only when it is set.
     */
    private CloudServer cloud;

    public Host() {
        // No cloud here unless one is named: its calls are refused at once.
        if (System.getProperty("ncio2.server") == null) {
            System.setProperty("ncio2.server", "http://127.0.0.1:9");
        }
        // The reset runs before the system is set up, so the app's static fields start from fixed
        // values before any activity is created.
        resetApp();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Only these two permissions are granted; a check for any other reads as denied.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Runs the main-looper work already queued, without moving the clock.
        idle();
    }

    /** A ring in range, advertising under its name. */
    public O2Ring ring(String address, String name, String sn, File folder) {
        O2Ring ring = new O2Ring(sn, folder);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Registering with Radio ties the address to this ring, and the inRange entry lets
        // reportScan offer the device to each scan callback.
        Radio.register(address, ring);
        inRange.put(address, device);
        return ring;
    }

    /** The device at the address advertises under another name from now on. */
    public void rename(String address, String name) {
        // Throws NullPointerException for an address that ring never added or that has gone out of
        // range.
        shadowOf(inRange.get(address)).setName(name);
    }

    public void outOfRange(String address) {
        // Both the Radio registration and the scan entry go, so the device stops appearing in
        // scans.
        Radio.unregister(address);
        inRange.remove(address);
    }

    /** The stand-in cloud, on a free port, with a copy of stubs/cloud/data in the folder; the app's calls go to it. */
    public CloudServer cloud(File data) throws IOException {
        // The path is relative to the working directory, so this works only when run from the
        // project root.
        Path source = Paths.get("stubs/cloud/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // The walk yields each folder before its contents, starting with the source folder
                // itself, which maps onto the data folder, so directories exist before their files
                // are copied.
                Path target = data.toPath().resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Port 0 lets the server pick a free port, which getPort then reads back for the URL.
        cloud = new CloudServer(0, data);
        // Replaces the refusing address that the constructor set.
        System.setProperty("ncio2.server", "http://127.0.0.1:" + cloud.getPort());
        return cloud;
    }

    /** A browser is installed: web pages open through it. */
    public void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // An implicit VIEW intent for an https link resolves only when a filter has the DEFAULT
        // category and that scheme; links with any other scheme still find no activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** Wi-Fi comes or goes, and the system tells the apps. */
    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi on is also the active network; Wi-Fi off leaves no active network, so
        // getActiveNetworkInfo returns null.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, on,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Mobile is always reported disconnected, so Wi-Fi is the only network that can show as
        // connected.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // The broadcast carries no extras, so receivers learn the new state by querying the
        // ConnectivityManager.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast on the main looper before returning.
        idle();
    }

    /** The user taps the app's icon. */
    public MainActivity launch() {
        // The same action, category and class a launcher uses, so the app sees an ordinary launch.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        return (MainActivity) start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        if (!activities.isEmpty()) {
            // The current top is paused, not stopped, before the new activity is created.
            activities.get(activities.size() - 1).pause();
        }
        Class<? extends Activity> cls;
        try {
            // Only explicit intents work: an intent with no component throws NullPointerException
            // here.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup runs create, start, post-create, resume and visible, so the new activity is shown
        // and resumed on return.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        idle();
        return controller.get();
    }

    public Activity top() {
        // Null when no activity is open.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public boolean isRunning(Class<? extends Activity> cls) {
        for (ActivityController<? extends Activity> c : activities) {
            // Classes are compared exactly, so an instance of a subclass does not count.
            if (c.get().getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /** Lets the app run for the given time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        // do-while steps at least once even for 0 ms; each step sleeps at least 20 ms, so a run
        // can end up to one step past the deadline.
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the app run until the condition holds, for at most the given time; returns whether it held. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        // A condition that already holds returns true with no step; after the deadline the
        // condition still gets one last check before false is returned.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    private void step() {
        try {
            // Sleeping 20 ms of real time and then advancing the looper 20 ms keeps wall-clock
            // deadlines and looper timers roughly together.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than swallowing it.
            Thread.currentThread().interrupt();
        }
        // Moves the looper clock forward and runs every task that falls due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The scan is reported before queued starts are handled, so only callbacks registered by
        // earlier work receive this report.
        reportScan();
        Intent next;
        // The loop drains every queued start, including ones queued while start itself idles the
        // looper.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Only intents naming a component of this app are run; any other, including implicit
            // ones, is kept in external to be checked.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                external.add(next);
            }
        }
        // Each service is created and given one start command, then its controller is dropped, so
        // it is never destroyed.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            runService(next);
        }
        // Walking from the end keeps the remaining indexes valid while removing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                // Only when the removed activity was the top does the one below get resumed; a
                // finishing activity lower down is simply destroyed.
                boolean wasTop = i == activities.size() - 1;
                activities.remove(i).pause().stop().destroy();
                if (wasTop && !activities.isEmpty()) {
                    activities.get(activities.size() - 1).resume();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends android.app.Service> cls =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            // Start command with no flags and start id 1.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void reportScan() {
        // Reports at most once per 300 ms of wall-clock time, so roughly every fifteenth 20 ms
        // step.
        if (System.currentTimeMillis() - lastScanReport < 300) {
            return;
        }
        lastScanReport = System.currentTimeMillis();
        for (BluetoothAdapter.LeScanCallback callback :
                new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            for (BluetoothDevice device : inRange.values()) {
                // Every report has a fixed signal strength of -60 and an empty scan record, so the
                // app gets the device and its name but no advertised data.
                callback.onLeScan(device, -60, new byte[0]);
            }
        }
    }

    public void idle() {
        // Runs only tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user taps the text once it shows, within the given time: its view, or the nearest
     * clickable one around it, or its row in a list. Returns whether it showed.
     */
    public boolean tap(String text, long millis) {
        List<View> found = new ArrayList<>();
        if (!runUntil(() -> {
            // The search is redone on each step because the text may appear only later; found is
            // cleared so matches from an earlier pass don't pile up.
            found.clear();
            for (View root : roots()) {
                find(root, text, found);
            }
            return !found.isEmpty();
        }, millis)) {
            return false;
        }
        // The first match wins: the top activity is searched before the dialogs, each in view-tree
        // order.
        View target = found.get(0);
        // Climbs to the nearest clickable ancestor but stops just below an AdapterView, since list
        // rows take item clicks rather than plain clicks.
        while (!target.isClickable() && target.getParent() instanceof View
                && !(target.getParent() instanceof android.widget.AdapterView)) {
            target = (View) target.getParent();
        }
        // A row that is not clickable itself is clicked through its list, so the
        // OnItemClickListener gets the row's position and id.
        if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
        // Runs the work the click queued, without moving the clock.
        idle();
        return true;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        // Dialogs follow the activity in the order the shadow recorded them, and ones already
        // dismissed are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static void find(View view, String text, List<View> found) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // The match is exact and case-sensitive; contentEquals compares characters only, so styled
        // text matches its plain characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The texts shown: the top activity's, then the dialogs' above it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A picture of the top activity with the dialogs above it, as PNG. */
    public void screenshot(File file) throws IOException {
        // Throws NullPointerException when no activity is open.
        View root = top().getWindow().getDecorView();
        // createBitmap throws when the decor view has not been laid out and one of its sizes is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View view = dialog.getWindow().getDecorView();
            // Each dialog's window is measured to fit at most the activity's size and laid out at
            // the origin, so it has a size to centre by.
            view.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // A black layer with alpha 100 of 255 dims everything drawn so far, once for each
            // shown dialog, so a stack of dialogs darkens the lower layers more.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            // For example, a 600 x 400 dialog on a 1080 x 1920 screen is drawn at (240, 760).
            canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            // Restoring removes the translation before the next dialog is drawn.
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends every activity and clears what the app keeps in static state between runs. */
    public void close() {
        // Destroys the activities from top to bottom, each after pause and stop.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop().destroy();
        }
        activities.clear();
        // The addresses are copied because outOfRange removes them from the map inside the loop.
        for (String address : new ArrayList<>(inRange.keySet())) {
            outOfRange(address);
        }
        // The server property is cleared only when this host started a cloud; otherwise the
        // refusing address from the constructor stays set.
        if (cloud != null) {
            cloud.stop();
            System.clearProperty("ncio2.server");
        }
        resetApp();
    }

    private static void resetApp() {
        AppManager.getInstance().appExit();
        // A new default bus, as a new process has. The last one may wait on a main-thread delivery
        // that a background thread queued just before Robolectric cleared the looper; it would
        // then never deliver another event from a background thread.
        try {
            // Clearing the static field makes the next EventBus.getDefault() build a new bus, and
            // subscribers registered on the old one go with it. A lookup that fails for a missing
            // field is rethrown as IllegalStateException.
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Each static field below is set to a fixed starting value, not always the type's default:
        // sFileNum goes to -1 and isReConnect to true. A new static field in Constant or
        // BTReadUtils needs its own line here, or its state carries into the next run.
        Constant.status = 0;
        Constant.connected = false;
        Constant.requestFailed = false;
        Constant.writeSuccess = false;
        Constant.notifySuccess = false;
        Constant.sDevice = null;
        Constant.sDeviceAddress = null;
        Constant.sO2Device = null;
        Constant.sFileNum = -1;
        Constant.isReConnect = true;
        Constant.reConnectEvent = false;
        Constant.getInfoClick = false;
        Constant.intensityClick = false;
        Constant.thresholdClick = false;
        Constant.showReddot = false;
        Constant.uploading = 0;
        Constant.serverBean = null;
        Constant.cancelBatteryTimer();
        BTReadUtils.result = null;
        BTReadUtils.readCount = 0;
        BTReadUtils.curNum = 0;
        BTReadUtils.waveLength = 0;
    }
}
