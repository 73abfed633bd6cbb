/*
 * Stand-in for the BLE SDK com.xtremeprog.sdk.ble, which no registry serves: a small working
 * replacement holding only what the app calls. These machines have no radio, so a connection
 * reaches a Peripheral registered with Radio under the device's address, in-process.
 */
package com.xtremeprog.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bound service behind IBle. Scanning is Android's LE scan; every event of the link goes out
 * as a broadcast named "com.xtremeprog.sdk.ble." plus the event.
 */
public class BleService extends Service implements IBle {

    private static final String PREFIX = "com.xtremeprog.sdk.ble.";
    private static final String[] ACTIONS = {"gatt_connected", "gatt_disconnected",
            "service_discovered", "characteristic_read", "characteristic_changed",
            "characteristic_write", "characteristic_notification", "request_failed",
            "not_supported", "no_bt_adapter", "device_found"};

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final Map<String, Link> mLinks = new ConcurrentHashMap<>();
    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            sendBroadcast(new Intent(PREFIX + "device_found").putExtra("DEVICE", device));
        }
    };

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(PREFIX + action);
        }
        return filter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public IBle getBle() {
        return this;
    }

    @Override
    public boolean adapterEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            sendBroadcast(new Intent(PREFIX + "no_bt_adapter"));
            return false;
        }
        return adapter.isEnabled();
    }

    @Override
    public void startScan() {
        if (adapterEnabled()) {
            BluetoothAdapter.getDefaultAdapter().startLeScan(mScanCallback);
        }
    }

    @Override
    public void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(mScanCallback);
        }
    }

    /**
     * Fails when Bluetooth is off or no device answers at the address.
     */
    @Override
    public boolean requestConnect(String address) {
        Radio.Peripheral peripheral = Radio.get(address);
        if (peripheral == null || !adapterEnabled()) {
            return false;
        }
        Link link = new Link(address, peripheral);
        Link old = mLinks.put(address, link);
        if (old != null) {
            old.close();
        }
        // In this stub, the peripheral's onConnect and the gatt_connected and service_discovered
        // broadcasts all happen inside requestConnect, before it returns. With Android's
        // BluetoothGatt, by contrast, a connection and its service discovery are reported later
        // through callbacks.
        peripheral.onConnect(link);
        sendBroadcast(new Intent(PREFIX + "gatt_connected").putExtra("ADDRESS", address));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        sendBroadcast(new Intent(PREFIX + "service_discovered").putExtra("DEVICE", device)
                .putExtra("ADDRESS", address).putExtra("NAME", device.getName()));
        return true;
    }

    @Override
    public void disconnect(String address) {
        Link link = mLinks.get(address);
        if (link != null) {
            link.disconnect();
        }
    }

    /**
     * Returns null while the device is not connected or has no such service.
     */
    @Override
    public BleGattService getService(String address, UUID uuid) {
        Link link = mLinks.get(address);
        return link == null ? null : link.service(uuid);
    }

    @Override
    public boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic) {
        Link link = mLinks.get(address);
        if (link == null) {
            sendBroadcast(new Intent(PREFIX + "request_failed").putExtra("ADDRESS", address));
            return false;
        }
        link.mNotifying.put(characteristic.getUuid(), Boolean.TRUE);
        sendBroadcast(new Intent(PREFIX + "characteristic_notification").putExtra("ADDRESS", address));
        return true;
    }

    /**
     * The write is confirmed first; the device then takes the value and may answer by notifying.
     */
    @Override
    public boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark) {
        Link link = mLinks.get(address);
        byte[] value = characteristic.getValue();
        if (link == null || value == null) {
            sendBroadcast(new Intent(PREFIX + "request_failed").putExtra("ADDRESS", address));
            return false;
        }
        sendBroadcast(new Intent(PREFIX + "characteristic_write").putExtra("ADDRESS", address));
        link.mPeripheral.onWrite(characteristic.getUuid(), value.clone());
        return true;
    }

    private class Link implements Radio.Central {
        private final String mAddress;
        private final Radio.Peripheral mPeripheral;
        private final Map<UUID, Boolean> mNotifying = new ConcurrentHashMap<>();
        private final Map<UUID, BleGattService> mServices = new HashMap<>();
        private volatile boolean mOpen = true;

        Link(String address, Radio.Peripheral peripheral) {
            mAddress = address;
            mPeripheral = peripheral;
        }

        synchronized BleGattService service(UUID uuid) {
            List<UUID> characteristics = mPeripheral.services().get(uuid);
            if (characteristics == null) {
                return null;
            }
            if (!mServices.containsKey(uuid)) {
                mServices.put(uuid, new BleGattService(characteristics));
            }
            return mServices.get(uuid);
        }

        void close() {
            mOpen = false;
        }

        @Override
        public void notify(UUID characteristic, byte[] value) {
            if (mOpen && mNotifying.containsKey(characteristic)) {
                sendBroadcast(new Intent(PREFIX + "characteristic_changed").putExtra("ADDRESS", mAddress)
                        .putExtra("UUID", characteristic.toString()).putExtra("VALUE", value));
            }
        }

        @Override
        public void disconnect() {
            if (mOpen && mLinks.remove(mAddress, this)) {
                mOpen = false;
                sendBroadcast(new Intent(PREFIX + "gatt_disconnected").putExtra("ADDRESS", mAddress));
            }
        }
    }
}
