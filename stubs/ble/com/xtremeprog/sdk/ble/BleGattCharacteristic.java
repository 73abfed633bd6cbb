/*
 * Stand-in for the BLE SDK com.xtremeprog.sdk.ble, which no registry serves: a small working
 * replacement holding only what the app calls. These machines have no radio, so a connection
 * reaches a Peripheral registered with Radio under the device's address, in-process.
 */
package com.xtremeprog.sdk.ble;

import java.util.UUID;

public class BleGattCharacteristic {
    private final UUID mUuid;
    private byte[] mValue;

    public BleGattCharacteristic(UUID uuid) {
        mUuid = uuid;
    }

    public UUID getUuid() {
        return mUuid;
    }

    public void setValue(byte[] value) {
        mValue = value;
    }

    public byte[] getValue() {
        return mValue;
    }
}
