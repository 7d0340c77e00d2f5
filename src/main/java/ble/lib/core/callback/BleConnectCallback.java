package ble.lib.core.callback;

import android.bluetooth.BluetoothGatt;

import ble.lib.core.data.BleDevice;
import ble.lib.core.exception.BleException;

/**
 * How a connection goes: started, failed before its services were found, ready, or dropped.
 */
public abstract class BleConnectCallback {

    /**
     * Called synchronously from connect.
     */
    public abstract void onStartConnect();

    /**
     * For a GATT failure, the exception code is the GATT status.
     */
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onDeviceConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * isActiveDisConnected is true when disconnectDevice or release started the disconnect.
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
