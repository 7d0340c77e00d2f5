/*
 * Single hook called with the BLEDevices found by a scan.
 */
package com.cynotra.zayatabluetoothsdk.callback;

import com.cynotra.zayatabluetoothsdk.bean.BLEDevices;

public abstract class ScanBluetoothCallBack {
    public abstract void foundCb(BLEDevices bleDevices);
}
