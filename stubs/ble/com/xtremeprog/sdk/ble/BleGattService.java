/*
 * Stand-in for the BLE SDK com.xtremeprog.sdk.ble, which no registry serves: a small working
 * replacement holding only what the app calls. These machines have no radio, so a connection
 * reaches a Peripheral registered with Radio under the device's address, in-process.
 */
package com.xtremeprog.sdk.ble;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleGattService {
    private final Map<UUID, BleGattCharacteristic> mCharacteristics = new HashMap<>();

    BleGattService(List<UUID> characteristics) {
        for (UUID uuid : characteristics) {
            mCharacteristics.put(uuid, new BleGattCharacteristic(uuid));
        }
    }

    /**
     * Returns null when the service has no such characteristic.
     */
    public BleGattCharacteristic getCharacteristic(UUID uuid) {
        return mCharacteristics.get(uuid);
    }
}
