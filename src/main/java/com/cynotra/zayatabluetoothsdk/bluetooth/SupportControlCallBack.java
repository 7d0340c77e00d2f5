/*
 * Stores the supported-control payload, read by PacketUtil.getPayload at offset 3, then asks the
 * device for its supported events. SupportEventCallBack handles that reply.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

class SupportControlCallBack extends DeviceWriteCallBack<byte[]> {
    final BluetoothManager manager;

    SupportControlCallBack(BluetoothManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponseSuccess(byte[] responseData) {
        this.manager.supportControl = PacketUtil.getPayload(responseData, 3);
        this.manager.writeWithRetry(this.manager.myApplication, CommandFrames.buildSupportEventQuery(), new SupportEventCallBack(this));
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
