package com.cynotra.zayatabluetoothsdk.callback;

import a.a.a.c.c;
import a.a.a.d.a_2;

import android.bluetooth.BluetoothGatt;

public abstract class BluetoothBleGattCallBack {
    //开始连接
    public abstract void onStartConnect(c targetDevice);

    //连接失败
    public abstract void onConnectFail(c targetDevice, a_2 targetException);

    //连接成功
    public abstract void onConnectSuccess(c targetDevice, BluetoothGatt targetGatt, int status);

    //连接断开
    public abstract void onDisConnected(boolean isActiveDisConnected, c targetDevice, BluetoothGatt targetGatt, int status);
}
