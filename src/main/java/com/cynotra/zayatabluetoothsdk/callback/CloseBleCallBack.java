/*
 * Single hook that receives a message string.
 */
package com.cynotra.zayatabluetoothsdk.callback;

public abstract class CloseBleCallBack {
    public abstract void onCallBack(String mes);
}
