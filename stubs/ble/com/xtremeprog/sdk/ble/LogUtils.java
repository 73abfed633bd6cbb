/*
 * Stand-in for the BLE SDK com.xtremeprog.sdk.ble, which no registry serves: a small working
 * replacement holding only what the app calls.
 */
package com.xtremeprog.sdk.ble;

import android.util.Log;

public class LogUtils {

    public static void d(String msg) {
        Log.d("ble", msg);
    }
}
