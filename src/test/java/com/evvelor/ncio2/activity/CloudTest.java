/*
 * Runs the sign-in, upload, cloud-state, external-page and app-update screens under Robolectric
 * against a CloudServer that a fresh Host starts for each test in a temporary folder. Tests drive
 * the app as a user would: they fill fields, tap labelled views and run the looper until a
 * condition holds. cloudScreen seeds the app's xUtils database and preferences, then navigates to
 * the Cloud screen. held then reads back over HTTP what the server stored. onUpload records
 * FlushUpLoadEvent states only while a test has registered this object on EventBus.
 */
package com.evvelor.ncio2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvelor.ncio2.Host;
import com.evvelor.ncio2.R;
import com.evvelor.ncio2.Recordings;
import com.evvelor.ncio2.application.BleApplication;
import com.evvelor.ncio2.application.Constant;
import com.evvelor.ncio2.eventBusEvent.FlushUpLoadEvent;
import com.evvelor.ncio2.mesurement.SleepData;
import com.evvelor.ncio2.utils.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.cloud.CloudServer;

/** Sign-in, upload, cloud state, pages and the app update check, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    private CloudServer server;
    private File data;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own Host, and the server's files come from data, so a test can write
        // into that folder (the update test adds app-version.json) before the app asks for them.
        host = new Host();
        data = tmp.newFolder();
        server = host.cloud(data);
    }

    @After
    public void close() {
        host.close();
    }

    private LoginActivity login(String email, String password) {
        // Fills both fields of a fresh LoginActivity and clicks login; callers then inspect the
        // returned activity or run the host, since validation or the request follows the click.
        LoginActivity login = (LoginActivity) host.start(new Intent(host.app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** What the server holds of the account at the path. */
    private JsonArray held(String path) throws Exception {
        // Queries the server directly instead of through the app, so assertions see what the
        // server actually kept.
        HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        // Basic auth with the same email and password the app signs in with, so the server returns
        // that account's data.
        get.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString("ada@example.com:lovelace".getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = get.getInputStream()) {
            // The body must be a JSON array; getAsJsonArray throws otherwise and the test fails.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    @Test
    public void signInChecksTheFieldsAndStoresTheAccount() {
        // An email without a domain fails local validation, so an error is set on the field and
        // the activity stays open.
        LoginActivity login = login("ada", "lovelace");
        assertEquals("Enter a valid email address", ((EditText) login.findViewById(R.id.input_email)).getError().toString());
        ((EditText) login.findViewById(R.id.input_email)).setText("ada@example.com");
        login.findViewById(R.id.btn_login).performClick();
        // The activity finishing within 5000 ms is how a successful sign-in shows; the account id
        // 7 and email are then read from preferences.
        assertTrue(host.runUntil(login::isFinishing, 5000));
        assertEquals(7, PreferenceUtils.readIntPreferences(host.app, "user_id"));
        assertEquals("ada@example.com", PreferenceUtils.readStrPreferences(host.app, "email"));
    }

    @Test
    public void wrongPasswordShowsLoginFailed() {
        PreferenceUtils.savePreferences(host.app, "name", "Ada");
        LoginActivity login = login("ada@example.com", "babbage");
        assertTrue(host.runUntil(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(login.isFinishing());
        // A rejected password is not saved.
        assertNull(PreferenceUtils.readStrPreferences(host.app, "password"));
        // A failed sign-in keeps the stored profile.
        assertEquals("Ada", PreferenceUtils.readStrPreferences(host.app, "name"));
    }

    @Test
    public void signOutClearsTheAccountAndProfile() {
        // Every profile key gets a value so the sign-out button shows, and so each key can be
        // checked for removal afterwards.
        for (String key : new String[]{"email", "password", "patientId", "name", "medicalId", "birthday"}) {
            PreferenceUtils.savePreferences(host.app, key, "x");
        }
        LoginActivity login = (LoginActivity) host.start(new Intent(host.app, LoginActivity.class));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_sign_out).getVisibility());
        assertTrue(host.tap("Sign out", 1000));
        for (String key : new String[]{"email", "password", "patientId", "name", "medicalId", "birthday"}) {
            assertNull(key, PreferenceUtils.readStrPreferences(host.app, key));
        }
    }

    /**
     * Filled by onUpload in arrival order; the manual-sync test expects the first entry to be true
     * and the last to be false.
     */
    private final List<Boolean> uploading = new ArrayList<>();

    @Subscribe
    public void onUpload(FlushUpLoadEvent event) {
        uploading.add(event.isUpLoading());
    }

    /** A signed-in user with three records of the ring, one of them uploaded before; the Cloud screen. */
    private CloudActivity cloudScreen() throws Exception {
        // The same DaoConfig the app uses, so rows written here are the ones the app reads.
        DbManager db = x.getDb(((BleApplication) host.app).getDaoConfig());
        Recordings.storeRing(db, "2026A0042", tmp.newFolder());
        PreferenceUtils.savePreferences(host.app, "current_device_SN", "2026A0042");
        // Two 300-record recordings with drops, stored as analysed with ODI3 values, plus a steady
        // 95 SpO2 recording in mode 1.
        Recordings.store(db, "2026A0042", Recordings.withDrops("20261212220000", 300), "20261212220000", true, 1f, 1);
        Recordings.store(db, "2026A0042", Recordings.withDrops("20261213220000", 300), "20261213220000", true, 2f, 2);
        Recordings.store(db, "2026A0042", Recordings.make("20261214080000", 1, 300, i -> 95), "20261214080000", true, 0f, 0);
        // Only the first record is marked uploaded, so exactly two remain to send; both upload
        // tests count on that 2.
        db.update(SleepData.class, WhereBuilder.b("mFileName", "=", "20261212220000"), new KeyValue("mIsUploaded", true));
        PreferenceUtils.savePreferences(host.app, "email", "ada@example.com");
        PreferenceUtils.savePreferences(host.app, "password", "lovelace");
        PreferenceUtils.savePreferences(host.app, "medicalId", "MID-7");
        // Reaches the Cloud screen from DetailActivity's cloud icon, as a user would; the 200 ms
        // run lets the detail screen settle before the click.
        host.start(new Intent(host.app, DetailActivity.class));
        host.run(200);
        host.top().findViewById(R.id.iv_home_cloud).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof CloudActivity, 5000));
        return (CloudActivity) host.top();
    }

    @Test
    public void manualSyncUploadsThePatientAndTheRecordsNotYetUploaded() throws Exception {
        CloudActivity cloud = cloudScreen();
        // Registered only after the screen opens, so only events from the manual upload are
        // collected.
        EventBus.getDefault().register(this);
        assertTrue(host.tap("Upload now", 1000));
        DbManager db = x.getDb(((BleApplication) host.app).getDaoConfig());
        // Polls until no row has mIsUploaded false, for up to 10 s; a query that throws while the
        // app is writing counts as not done yet.
        assertTrue(host.runUntil(() -> {
            try {
                return db.selector(SleepData.class).where("mIsUploaded", "=", false).count() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // The final FlushUpLoadEvent may arrive after the rows change, so the looper runs a little
        // longer before unregistering.
        host.run(300);
        EventBus.getDefault().unregister(this);
        // One patient, carrying the medicalId from preferences, and one observation per record not
        // uploaded before.
        assertEquals(1, held("/patient").size());
        assertEquals("MID-7", held("/patient").get(0).getAsJsonObject().getAsJsonObject("identifier").get("medicalId").getAsString());
        JsonArray observations = held("/observation");
        assertEquals(2, observations.size());
        // The upload state must go true at the start and end false.
        assertEquals(Boolean.TRUE, uploading.get(0));
        assertEquals(Boolean.FALSE, uploading.get(uploading.size() - 1));
        assertTrue(uploadedShown(cloud));
    }

    /**
     * Whether the cloud icon ends on the uploaded image: a load of the uploading GIF may still be
     * on its way. xUtils lets go of a cache file's lock that a dropped load held only when the file
     * object is collected, which a phone does often and this JVM seldom; so collect as a phone does.
     */
    private boolean uploadedShown(CloudActivity cloud) {
        ImageView icon = cloud.findViewById(R.id.iv_manual_cloud);
        return host.runUntil(() -> {
            System.gc();
            System.runFinalization();
            return icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.uploaded;
        }, 5000);
    }

    @Test
    public void uploadWithTheServerDownShowsNetworkError() throws Exception {
        CloudActivity cloud = cloudScreen();
        // Stopping the server after the screen is open makes the upload itself fail at the
        // network.
        server.stop();
        assertTrue(host.tap("Upload now", 1000));
        assertTrue(host.runUntil(() -> "Network error".equals(ShadowToast.getTextOfLatestToast()), 10000));
        DbManager db = x.getDb(((BleApplication) host.app).getDaoConfig());
        // Neither pending record may be marked uploaded after the failure.
        assertEquals(2, db.selector(SleepData.class).where("mIsUploaded", "=", false).count());
        host.run(300);
        assertTrue(uploadedShown(cloud));
        // The shared upload flag must not be left at 1 after the failed upload.
        assertNotEquals(1, Constant.uploading);
    }

    @Test
    public void cloudIconFollowsTheNetwork() throws Exception {
        CloudActivity cloud = cloudScreen();
        ImageView icon = cloud.findViewById(R.id.iv_manual_cloud);
        // Full alpha while online, 0.3 when the network drops, with a toast, then back to full
        // when it returns.
        assertEquals(1f, icon.getAlpha(), 0.01);
        host.network(false);
        assertEquals(0.3f, icon.getAlpha(), 0.01);
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
        host.network(true);
        assertEquals(1f, icon.getAlpha(), 0.01);
    }

    @Test
    public void portalAndSignUpPagesOpenThroughTheBrowserChooser() throws Exception {
        host.installBrowser();
        cloudScreen();
        assertTrue(host.tap("Open the portal", 1000));
        host.run(100);
        // Host records intents sent outside the app in host.external; the last one must be a
        // chooser whose EXTRA_INTENT carries the page URL.
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://portal.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        host.start(new Intent(host.app, LoginActivity.class));
        assertTrue(host.tap("No account yet? Sign up", 1000));
        host.run(100);
        chooser = host.external.get(host.external.size() - 1);
        assertEquals("https://cloud.example/register", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void newerAppVersionIsOfferedAndLaterGoesOnToTheRing() throws Exception {
        // A version of 2.0.0 served by the server is what makes the launch offer an update.
        Files.write(new File(data, "app-version.json").toPath(), "{\"version\": \"2.0.0\", \"flag\": \"1\"}".getBytes());
        // A ring advertising at launch, so the scan list can be checked once the dialog is
        // dismissed.
        host.ring("C0:FF:EE:00:00:42", "O2NCI 0042", "2026A0042", tmp.newFolder());
        host.launch();
        assertTrue(host.runUntil(() -> host.texts().contains("A new version of the app is available"), 5000));
        assertTrue(host.texts().contains("2.0.0"));
        assertTrue(host.tap("Later", 1000));
        // After Later, the launcher goes on and lists the ring under its display name.
        assertTrue(host.runUntil(() -> host.texts().contains("RingO2 0042"), 5000));
    }
}
