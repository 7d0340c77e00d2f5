/*
 * Connection stage hooks keyed by strings, with the MAC address and status on success and on
 * disconnection.
 */
package com.cynotra.zayatabluetoothsdk.callback;

public abstract class MultideviceConnectCallBack {
    //开始连接
    public abstract void onStartConnect(String msg);

    //连接失败
    public abstract void onConnectFail(String msg);

    //连接成功
    public abstract void onConnectSuccess(String mac, int status);

    //连接断开
    public abstract void onDisConnected(boolean isActiveDisConnected, String mac, int status);
}
