package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.util.Log;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

/**
 * First step of the handshake. It keeps the reply it was built with in loginFrame, then sends the
 * device CRC as the next frame.
 */
class LoginAckCallBack extends DeviceWriteCallBack<byte[]> {

    final BluetoothManager manager;
    /**
     * This is the reply this step was built with, not the one passed to onResponseSuccess.
     * KeyReplyCallBack reads device type and version from it.
     */
    final byte[] loginFrame;

    LoginAckCallBack(BluetoothManager manager, byte[] loginFrame) {
        this.manager = manager;
        this.loginFrame = loginFrame;
    }

    @Override
    public void onResponseSuccess(byte[] responseData) {
        Log.e("sdkdebug", "Crc = " + this.manager.device.getCrc());
        // The nested callback reads this.loginFrame, so the first reply stays reachable after this
        // method returns.
        this.manager.writeWithRetry(this.manager.myApplication, CommandFrames.buildKeyFrame(this.manager.device.getCrc()), new KeyReplyCallBack(this));
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
