/*
 * Wraps one BluetoothDevice by reference; the constructor and setter store whatever is passed,
 * including null.
 */
package com.evvelor.ncio2.eventBusEvent;

import android.bluetooth.BluetoothDevice;

public class DeviceFoundEvent {
    private BluetoothDevice mDevice;

    public DeviceFoundEvent(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }
}
