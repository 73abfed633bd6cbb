/*
 * Stand-in for the Nordic DFU library (no.nordicsemi.android.dfu), which is served only with
 * dependencies that are not. The transfer to the ring is the device's part, so this is a plain
 * stand-in: the service checks that the zip is there and is a zip, and reports the transfer to the
 * progress listeners.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered listeners; each report reaches them on the main thread.
 */
public class DfuServiceListenerHelper {

    interface Report {
        void to(DfuProgressListener listener);
    }

    private static final List<DfuProgressListener> sListeners = new CopyOnWriteArrayList<>();

    public static void registerProgressListener(Context context, DfuProgressListener listener) {
        sListeners.add(listener);
    }

    public static void unregisterProgressListener(Context context, DfuProgressListener listener) {
        sListeners.remove(listener);
    }

    static void report(final Report report) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DfuProgressListener listener : sListeners) {
                    report.to(listener);
                }
            }
        });
    }
}
