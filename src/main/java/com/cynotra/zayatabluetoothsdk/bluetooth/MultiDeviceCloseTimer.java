/*
 * Waits once for the given time. If BluetoothManager.isConnectedMultidevice then reports the
 * address as not connected, it calls closeDevConn with a CloseDevConnBean whose dn is that
 * address; ticks do nothing.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.os.CountDownTimer;

import com.cynotra.zayatabluetoothsdk.bean.CloseDevConnBean;

public class MultiDeviceCloseTimer extends CountDownTimer {

    private String address;
    public MultiDeviceCloseTimer(long millisInFuture, String address) {
        super(millisInFuture,millisInFuture);//countDownInterval，参数1的时间为总时间，参数2的时间为时间间隔
        this.address = address;
    }
    @Override
    public void onTick(long millisUntilFinished) {}

    @Override
    public void onFinish() {
        if(!BluetoothManager.getInstance().isConnectedMultidevice(address)){
            CloseDevConnBean closeDevConnBean = new CloseDevConnBean();
            closeDevConnBean.setDn(address);
            BluetoothManager.getInstance().closeDevConn(closeDevConnBean);
        }
    }
}
