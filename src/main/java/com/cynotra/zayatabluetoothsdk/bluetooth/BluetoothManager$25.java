package com.cynotra.zayatabluetoothsdk.bluetooth;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

/**
 * Handles the control-support reply, then asks for event support with an empty frame.
 */
class BluetoothManager$25 extends DeviceWriteCallBack<byte[]> {
    final BluetoothManager this$0;

    BluetoothManager$25(BluetoothManager mainApplication) {
        this.this$0 = mainApplication;
    }

    @Override
    public void onResponseSuccess(byte[] responseData) {
        this.this$0.supportControl = PacketUtil.getPayload(responseData, 3);
        // The event query is sent only after supportControl is stored, which keeps the order
        // control, then event, then sync.
        this.this$0.writeWithRetry(this.this$0.myApplication, CommandFrames.buildEmptyFrameC(), new BluetoothManager$25$1(this));
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
