/*
 * Handles the reply to the key frame in the single-device login. On a status-0 reply it copies the
 * device type, firmware version and reset flag from the login frame held by LoginAckCallBack into
 * the device parameters. It then restarts the support-parameter query at index 0.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

class KeyReplyCallBack extends DeviceWriteCallBack<byte[]> {
    final LoginAckCallBack loginAck;

    KeyReplyCallBack(LoginAckCallBack loginAck) {
        this.loginAck = loginAck;
    }

    @Override
    public void onResponseSuccess(byte[] responseData) {
        // A reply whose status is not 0 ends the handshake by disconnecting, and no parameters
        // are stored.
        if (PacketUtil.getStatus(responseData) != 0) {
            BluetoothManager.getInstance().disconnect();
            return;
        }
        // These values come from the earlier login frame, not from this reply.
        BluetoothManager.getInstance().getDevice().getParams().setDevice_type(this.loginAck.loginFrame[9]);
        if (this.loginAck.loginFrame[10] == 3) {
            // The version byte is split into nibbles: 0x23 gives (0x23 & 0xF0) >> 4 = 2 and 0x23 &
            // 0x0F = 3, so "2.3".
            BluetoothManager.getInstance().getDevice().getParams().setFirmware_version("" + ((this.loginAck.loginFrame[12] & 240) >> 4) + "." + (this.loginAck.loginFrame[12] & 15));
            if (this.loginAck.loginFrame.length > 15) {
                BluetoothManager.getInstance().getDevice().getParams().setReset(this.loginAck.loginFrame[15]);
            }
        } else if (this.loginAck.loginFrame[13] == 3) {
            BluetoothManager.getInstance().getDevice().getParams().setFirmware_version("" + ((this.loginAck.loginFrame[15] & 240) >> 4) + "." + (this.loginAck.loginFrame[15] & 15));
            if (this.loginAck.loginFrame.length > 18) {
                BluetoothManager.getInstance().getDevice().getParams().setReset(this.loginAck.loginFrame[18]);
            }
        }
        if (this.loginAck.manager.supportConfig != null) {
            this.loginAck.manager.supportConfig = null;
        }
        // Clearing supportConfig first lets the query starting at index 0 fill it from scratch.
        this.loginAck.manager.getDeviceSupportParams((byte) 0);
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
