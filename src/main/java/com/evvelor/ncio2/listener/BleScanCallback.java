/*
 * Callbacks for connection changes, discovered services and found devices during Bluetooth
 * scanning.
 */
package com.evvelor.ncio2.listener;

import android.bluetooth.BluetoothDevice;

public interface BleScanCallback {
    void onConnectEvent(boolean connectstate);

    void onServiceDiscovered(BluetoothDevice device);

    void onDeviceFound(BluetoothDevice device);
}
