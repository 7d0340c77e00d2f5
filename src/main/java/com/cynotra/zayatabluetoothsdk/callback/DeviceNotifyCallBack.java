/*
 * Generic hook that receives a notification of type T.
 */
package com.cynotra.zayatabluetoothsdk.callback;

public abstract class DeviceNotifyCallBack<T>{
    public abstract void onNotify(T data);
}
