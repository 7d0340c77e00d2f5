package ble.lib.core.callback;

import ble.lib.core.data.BleDevice;

import java.util.List;

/**
 * A scan: its start, each device found once, and every device found when it stops.
 */
public abstract class BleScanCallback {

    /**
     * False means Bluetooth is off or there is no LE scanner. No other call follows.
     */
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
