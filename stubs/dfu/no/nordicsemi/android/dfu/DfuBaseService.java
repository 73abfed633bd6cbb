/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.dfu), which is served only with
 * dependencies that are not. The transfer to the ring is the device's part, so this is a plain
 * stand-in: the service checks that the zip is there and is a zip, and reports the transfer to the
 * progress listeners.
 */
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the zip the initiator gave and reports connecting, the start, the progress over its
 * entries and the completion; a missing file or one that is no zip is reported as an error.
 */
public abstract class DfuBaseService extends IntentService {

    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_DEVICE_NAME = "no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME";
    public static final String EXTRA_FILE_PATH = "no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH";
    public static final int ERROR_FILE_NOT_FOUND = 4097;
    public static final int ERROR_FILE_INVALID = 4099;
    public static final int ERROR_TYPE_OTHER = 0;

    public DfuBaseService() {
        super("DfuBaseService");
    }

    protected abstract Class<? extends Activity> getNotificationTarget();

    protected boolean isDebug() {
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String address = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        File zip = new File(intent.getStringExtra(EXTRA_FILE_PATH));
        DfuServiceListenerHelper.report(l -> l.onDeviceConnecting(address));
        if (!zip.isFile()) {
            error(address, ERROR_FILE_NOT_FOUND, "File not found: " + zip);
            return;
        }
        long total = zip.length();
        long sent = 0;
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            DfuServiceListenerHelper.report(l -> l.onDeviceConnected(address));
            DfuServiceListenerHelper.report(l -> l.onDfuProcessStarting(address));
            DfuServiceListenerHelper.report(l -> l.onDfuProcessStarted(address));
            byte[] buffer = new byte[4096];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries++;
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    sent += n;
                }
                final int percent = (int) Math.min(99, sent * 100 / Math.max(1, total));
                DfuServiceListenerHelper.report(l -> l.onProgressChanged(address, percent, 0f, 0f, 1, 1));
            }
        } catch (IOException e) {
            entries = 0;
        }
        if (entries == 0) {
            error(address, ERROR_FILE_INVALID, "Not a zip: " + zip);
            return;
        }
        if (isDebug()) {
            Log.d("DfuBaseService", "sent " + zip + " to " + address);
        }
        DfuServiceListenerHelper.report(l -> l.onProgressChanged(address, 100, 0f, 0f, 1, 1));
        DfuServiceListenerHelper.report(l -> l.onDeviceDisconnecting(address));
        DfuServiceListenerHelper.report(l -> l.onDeviceDisconnected(address));
        DfuServiceListenerHelper.report(l -> l.onDfuCompleted(address));
    }

    private void error(final String address, final int error, final String message) {
        DfuServiceListenerHelper.report(l -> l.onError(address, error, ERROR_TYPE_OTHER, message));
    }
}
