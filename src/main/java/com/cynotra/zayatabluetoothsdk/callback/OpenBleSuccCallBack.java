/*
 * Single hook that receives a success message string.
 */
package com.cynotra.zayatabluetoothsdk.callback;

public abstract class OpenBleSuccCallBack {
    public abstract void onCallBack(String msg);
}
