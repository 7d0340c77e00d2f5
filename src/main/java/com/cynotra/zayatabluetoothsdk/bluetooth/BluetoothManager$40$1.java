package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.bluetooth.BluetoothGatt;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

/**
 * Multi-device path. It handles the reply to the MAC CRC frame for one gatt connection.
 */
class BluetoothManager$40$1 extends DeviceWriteCallBack<byte[]> {
    final BluetoothGatt val$gatt;
    final BluetoothManager$40 this$1;

    BluetoothManager$40$1(BluetoothManager$40 r1, BluetoothGatt bluetoothGatt) {
        this.this$1 = r1;
        this.val$gatt = bluetoothGatt;
    }

    @Override
    public void onResponseSuccess(byte[] responseData) {
        // A reply whose command is not 0 ends this device's handshake through the disconnect
        // callback.
        if (PacketUtil.getCommand(responseData) != 0) {
            this.this$1.this$0.closeDevConn(this.val$gatt.getDevice().getAddress());
            return;
        }
        // The packet counter starts at 0, so support parameters are requested from the first
        // packet.
        this.this$1.this$0.packageNum = 0;
        this.this$1.this$0.multideviceGetDeviceSupportParams(this.val$gatt.getDevice().getAddress(), CommandFrames.buildEmptyFrameE(this.this$1.this$0.packageNum));
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
