/*
 * Request holder for opening Bluetooth, bundling the Application handed over by the caller with a
 * success and a failure callback; it only stores and returns these three references.
 */
package com.cynotra.zayatabluetoothsdk.bean;

import android.app.Application;

import com.cynotra.zayatabluetoothsdk.callback.OpenBleFailCallBack;
import com.cynotra.zayatabluetoothsdk.callback.OpenBleSuccCallBack;

public class OpenBleBean {


    private OpenBleFailCallBack failCb;
    private OpenBleSuccCallBack succCb;
    private Application application;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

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
