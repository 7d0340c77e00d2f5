package ble.lib.core.data;

import android.bluetooth.BluetoothDevice;

/**
 * A remote device as a scan or an address gives it; only the device itself is kept.
 */
public class BleDevice {

    private final BluetoothDevice device;

    /**
     * rssi, scanRecord and timestampNanos are accepted but not kept.
     */
    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    /**
     * The address is the key for scan results and connections in BleManagerHelper.
     */
    public String getMac() {
        return device.getAddress();
    }
}
