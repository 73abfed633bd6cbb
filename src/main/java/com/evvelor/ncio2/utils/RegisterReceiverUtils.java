/*
 * Registers a receiver for connectivity-change broadcasts and keeps it in a static field, so a
 * later call can unregister the same instance.
 */
package com.evvelor.ncio2.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evvelor.ncio2.tools.ConnectionChangeReceiver;

public class RegisterReceiverUtils {

    private static ConnectionChangeReceiver sReceiver;

    public static void registerConnectionChangeReceiver(Context context) {
        // A second register replaces the field, so only the latest receiver can be unregistered
        // through this class.
        sReceiver = new ConnectionChangeReceiver();
        context.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterConnectionChangeReceiver(Context context) {
        // Without a prior register this is a no-op. Clearing the field stops the same receiver
        // from being unregistered twice, which would throw IllegalArgumentException; the context
        // must be the one it was registered with.
        if (sReceiver != null) {
            context.unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }
}
