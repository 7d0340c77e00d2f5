/*
 * Single hook that receives an error code and a message.
 */
package com.cynotra.zayatabluetoothsdk.callback;

public abstract class OpenBleFailCallBack {
    public abstract void onCallBack(int code, String msg);
}
