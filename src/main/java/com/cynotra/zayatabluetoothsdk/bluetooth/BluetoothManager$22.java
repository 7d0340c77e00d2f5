package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.util.Log;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

/**
 * First step of the handshake. It keeps the reply it was built with in bytes, then sends the
 * device CRC as the next frame.
 */
class BluetoothManager$22 extends DeviceWriteCallBack<byte[]> {

    final BluetoothManager this$0;
    final byte[] bytes;

    BluetoothManager$22(BluetoothManager bluetoothManager, byte[] bArr) {
        this.this$0 = bluetoothManager;
        this.bytes = bArr;
    }

    @Override
    public void onResponseSuccess(byte[] responseData) {
        Log.e("sdkdebug", "Crc = " + this.this$0.device.getCrc());
        // The nested callback reads this.bytes, so the first reply stays reachable after this
        // method returns.
        this.this$0.writeWithRetry(this.this$0.myApplication, CommandFrames.buildFrameFromHex(this.this$0.device.getCrc()), new BluetoothManager$22$1(this));
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
