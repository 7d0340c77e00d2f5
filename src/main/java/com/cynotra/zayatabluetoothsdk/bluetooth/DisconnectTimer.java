/*
 * Waits once for the given time. On expiry it calls BluetoothManager.disconnect for its address if
 * isConnected reports that address as not connected, and each tick does nothing.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.os.CountDownTimer;

public class DisconnectTimer extends CountDownTimer {

    private String address;
    public DisconnectTimer(long millisInFuture, String address) {
        super(millisInFuture,millisInFuture);//countDownInterval，参数1的时间为总时间，参数2的时间为时间间隔
        this.address = address;
    }
    @Override
    public void onTick(long millisUntilFinished) {}

    @Override
    public void onFinish() {
        if(!BluetoothManager.getInstance().isConnected(address)){
            BluetoothManager.getInstance().disconnect(address);
        }
    }
}
