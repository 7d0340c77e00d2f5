package ble.lib.core.callback;

import ble.lib.core.exception.BleException;

/**
 * Whether a characteristic's notifications could be enabled, then each value it notifies.
 */
public abstract class BleNotifyCallback {

    /**
     * Sent once notifications are enabled locally, without waiting for the descriptor write.
     */
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onNotify(byte[] data);
}
