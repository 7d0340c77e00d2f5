package ble.lib.core.callback;

import ble.lib.core.exception.BleException;

/**
 * The outcome of writing a characteristic: the bytes written, or why they were not.
 */
public abstract class BleWriteCallback {

    /**
     * BleManagerHelper passes 1 and 1, with the whole array as justWrite.
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
