package com.cynotra.zayatabluetoothsdk.bluetooth;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

/**
 * Last step of the support query. It stores the event table and starts config sync from the first
 * entry.
 */
class BluetoothManager$25$1 extends DeviceWriteCallBack<byte[]> {
    final BluetoothManager$25 callback;

    BluetoothManager$25$1(BluetoothManager$25 callBacks) {
        this.callback = callBacks;
    }

    @Override
    public void onResponseSuccess(byte[] responseData) {
        // The payload is taken from offset 3 of the reply.
        this.callback.this$0.supportEvent = PacketUtil.getPayload(responseData, 3);
        // The index is reset before generating, so the sync always starts at entry 0.
        this.callback.this$0.selectIndex = 0;
        this.callback.this$0.generateSynchronDeviceConfig();
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
