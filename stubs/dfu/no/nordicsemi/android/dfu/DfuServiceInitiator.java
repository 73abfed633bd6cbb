/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.dfu), which is served only with
 * dependencies that are not. The transfer to the ring is the device's part, so this is a plain
 * stand-in: the service checks that the zip is there and is a zip, and reports the transfer to the
 * progress listeners.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the DFU service for a device with a zip.
 */
public class DfuServiceInitiator {
    private final String mAddress;
    private String mName;
    private String mZipPath;

    public DfuServiceInitiator(String deviceAddress) {
        mAddress = deviceAddress;
    }

    public DfuServiceInitiator setDeviceName(String name) {
        mName = name;
        return this;
    }

    public DfuServiceInitiator setKeepBond(boolean keepBond) {
        return this;
    }

    public DfuServiceInitiator setForceDfu(boolean force) {
        return this;
    }

    public DfuServiceInitiator setPacketsReceiptNotificationsEnabled(boolean enabled) {
        return this;
    }

    public DfuServiceInitiator setPacketsReceiptNotificationsValue(int number) {
        return this;
    }

    public DfuServiceInitiator setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(boolean enable) {
        return this;
    }

    public DfuServiceInitiator setZip(Uri uri, String path) {
        mZipPath = path;
        return this;
    }

    public void start(Context context, Class<? extends DfuBaseService> service) {
        Intent intent = new Intent(context, service)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, mAddress)
                .putExtra(DfuBaseService.EXTRA_DEVICE_NAME, mName)
                .putExtra(DfuBaseService.EXTRA_FILE_PATH, mZipPath);
        context.startService(intent);
    }
}
