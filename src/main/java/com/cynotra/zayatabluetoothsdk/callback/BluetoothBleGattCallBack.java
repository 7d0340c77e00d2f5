/*
 * Declares four abstract hooks for the stages of a connection to a BleDevice: start, failure,
 * success and disconnection.
 */
package com.cynotra.zayatabluetoothsdk.callback;

import ble.lib.core.data.BleDevice;
import ble.lib.core.exception.BleException;

import android.bluetooth.BluetoothGatt;

public abstract class BluetoothBleGattCallBack {
    //开始连接
    public abstract void onStartConnect(BleDevice targetDevice);

    //连接失败
    public abstract void onConnectFail(BleDevice targetDevice, BleException targetException);

    //连接成功
    public abstract void onConnectSuccess(BleDevice targetDevice, BluetoothGatt targetGatt, int status);

    //连接断开
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice targetDevice, BluetoothGatt targetGatt, int status);
}
