/*
 * Ends the control-then-event query chain by storing the supported-event payload, resetting
 * selectIndex to 0 and calling generateSynchronDeviceConfig. It reaches the manager through the
 * SupportControlCallBack that created it.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

class SupportEventCallBack extends DeviceWriteCallBack<byte[]> {
    final SupportControlCallBack controlCallBack;

    SupportEventCallBack(SupportControlCallBack controlCallBack) {
        this.controlCallBack = controlCallBack;
    }

    @Override
    public void onResponseSuccess(byte[] responseData) {
        this.controlCallBack.manager.supportEvent = PacketUtil.getPayload(responseData, 3);
        this.controlCallBack.manager.selectIndex = 0;
        this.controlCallBack.manager.generateSynchronDeviceConfig();
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
