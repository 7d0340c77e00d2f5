/*
 * Handles one device's reply to the key frame in the multi-device handshake. On status 0 it starts
 * that device's support-configuration query at packet 0.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.bluetooth.BluetoothGatt;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

class MultideviceKeyReplyCallBack extends DeviceWriteCallBack<byte[]> {
    final BluetoothGatt gatt;
    final MultideviceGattCallBack gattCallBack;

    MultideviceKeyReplyCallBack(MultideviceGattCallBack gattCallBack, BluetoothGatt gatt) {
        this.gattCallBack = gattCallBack;
        this.gatt = gatt;
    }

    @Override
    public void onResponseSuccess(byte[] responseData) {
        // A reply whose status is not 0 ends this device's handshake through the disconnect
        // callback.
        if (PacketUtil.getStatus(responseData) != 0) {
            this.gattCallBack.manager.closeDevConn(this.gatt.getDevice().getAddress());
            return;
        }
        // packageNum is one manager field, not one per device, and it is reset to 0 so the query
        // asks for the first packet.
        this.gattCallBack.manager.packageNum = 0;
        this.gattCallBack.manager.multideviceGetDeviceSupportParams(this.gatt.getDevice().getAddress(), CommandFrames.buildSupportConfigQuery(this.gattCallBack.manager.packageNum));
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
