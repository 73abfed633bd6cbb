/*
 * Stand-in for the BLE SDK com.xtremeprog.sdk.ble, which no registry serves: a small working
 * replacement holding only what the app calls. These machines have no radio, so a connection
 * reaches a Peripheral registered with Radio under the device's address, in-process.
 */
package com.xtremeprog.sdk.ble;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands for the air between the phone and the devices: a peripheral registered under an address
 * is in range and can be connected to.
 */
public class Radio {

    /**
     * A device's side of the link.
     */
    public interface Peripheral {
        /**
         * The GATT services: each service UUID with its characteristic UUIDs.
         */
        Map<UUID, List<UUID>> services();

        void onConnect(Central central);

        /**
         * A value the phone wrote to a characteristic.
         */
        void onWrite(UUID characteristic, byte[] value);
    }

    /**
     * The phone's side of the link, handed to the peripheral when it connects.
     */
    public interface Central {
        /**
         * A notification of the characteristic's new value.
         */
        void notify(UUID characteristic, byte[] value);

        /**
         * The device ends the link.
         */
        void disconnect();
    }

    private static final Map<String, Peripheral> sPeripherals = new ConcurrentHashMap<>();

    public static void register(String address, Peripheral peripheral) {
        sPeripherals.put(address, peripheral);
    }

    public static void unregister(String address) {
        sPeripherals.remove(address);
    }

    static Peripheral get(String address) {
        return sPeripherals.get(address);
    }
}
