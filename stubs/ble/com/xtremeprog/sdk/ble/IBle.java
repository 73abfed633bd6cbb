/*
 * Stand-in for the BLE SDK com.xtremeprog.sdk.ble, which no registry serves: a small working
 * replacement holding only what the app calls. These machines have no radio, so a connection
 * reaches a Peripheral registered with Radio under the device's address, in-process.
 */
package com.xtremeprog.sdk.ble;

import java.util.UUID;

public interface IBle {

    BleGattService getService(String address, UUID uuid);

    boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);

    boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);

    boolean requestConnect(String address);

    void disconnect(String address);

    void startScan();

    void stopScan();

    boolean adapterEnabled();
}
