/*
 * Write outcome: a typed response on success or a BleException on failure.
 */
package com.cynotra.zayatabluetoothsdk.callback;

import ble.lib.core.exception.BleException;

public abstract class DeviceWriteCallBack<T>{
    public abstract void onResponseSuccess(T response);

    public abstract void onWriteFailure(BleException e);
}
