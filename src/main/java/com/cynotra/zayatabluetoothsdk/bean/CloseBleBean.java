/*
 * Holder for the success and failure callbacks of a close request; it uses the same callback types
 * as OpenBleBean and has no state or logic beyond the two references.
 */
package com.cynotra.zayatabluetoothsdk.bean;

import com.cynotra.zayatabluetoothsdk.callback.OpenBleFailCallBack;
import com.cynotra.zayatabluetoothsdk.callback.OpenBleSuccCallBack;

public class CloseBleBean {

    private OpenBleFailCallBack failCb;
    private OpenBleSuccCallBack succCb;


    public OpenBleSuccCallBack getSuccCb() {
        return succCb;
    }

    public void setSuccCb(OpenBleSuccCallBack succCb) {
        this.succCb = succCb;
    }

    public OpenBleFailCallBack getFailCb() {
        return failCb;
    }

    public void setFailCb(OpenBleFailCallBack failCb) {
        this.failCb = failCb;
    }
}
