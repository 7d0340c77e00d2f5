/*
 * Wraps android.bluetooth behind one process-wide instance. startScan and stopScan run an LE scan;
 * connect opens a GATT link; notify and write act on a characteristic located by service and
 * characteristic UUID; disconnectDevice and release tear links down. Each link is a Connection,
 * which is both the BluetoothGattCallback the system calls and the record kept in an LruCache
 * keyed by MAC address, holding the connected flag and the pending write and notify callbacks. A
 * device counts as connected only after service discovery succeeds, and write refuses until then.
 * Most results reach the app through post on the main looper, and setApplication must run before
 * scanning or connecting.
 */
package ble.lib.core;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import ble.device.Releasable;
import ble.lib.core.callback.BleConnectCallback;
import ble.lib.core.callback.BleNotifyCallback;
import ble.lib.core.callback.BleScanCallback;
import ble.lib.core.callback.BleWriteCallback;
import ble.lib.core.data.BleDevice;
import ble.lib.core.exception.BleException;
import ble.util.BleLog;
import ble.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The BLE layer over android.bluetooth: scan, connect, enable notifications, write, disconnect.
 * Connections sit in an LruCache by address; every callback reaches the app on the main looper.
 */
public class BleManagerHelper {

    /**
     * Capacity handed to the connection cache.
     */
    private static final int MAX_CONNECT_COUNT = 7;
    /**
     * Code for every BleException this class makes itself; failures reported by GATT carry the
     * GATT status as their code instead.
     */
    private static final int ERROR_CODE_OTHER = 102;
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the peripheral to start sending notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Eager singleton, so every field below is shared by all callers of getInstance.
     */
    private static final BleManagerHelper instance = new BleManagerHelper();

    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Keyed by BleDevice.getMac; a new connect to the same address replaces the entry.
     */
    private final LruCache<String, Connection> connections = new LruCache<>(MAX_CONNECT_COUNT);
    /**
     * Non-null only while a scan runs; stopScan uses it both as the running flag and as the handle
     * for stopping the scanner.
     */
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;
    /**
     * Devices seen in the current scan, by MAC. It makes each address reach onScanning once and
     * forms onScanFinished's list, and it is cleared when the scan stops.
     */
    private final Map<String, BleDevice> scanResults = new HashMap<>();

    public static BleManagerHelper getInstance() {
        return instance;
    }

    /**
     * startScan, connect and isBleSupported all read what this sets. getDefaultAdapter returns
     * null on hardware without Bluetooth, which isBluetoothEnabled tolerates.
     */
    public void setApplication(Application application) {
        context = application;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setLogEnabled(boolean enabled) {
        BleLog.enabled = enabled;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public boolean isBleSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Scans with the LE scanner until stopScan; each device reaches onScanning once.
     */
    public void startScan(final BleScanCallback callback) {
        // Ends any earlier scan first, which also posts that scan's onScanFinished to its own
        // callback.
        stopScan();
        // With no adapter or Bluetooth off, onScanStarted(false) runs on the caller's thread and
        // nothing is stored, so a later stopScan does nothing.
        BluetoothLeScanner scanner = isBluetoothEnabled() ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        bleScanCallback = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                final BleDevice bleDevice = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), result.getTimestampNanos());
                // put returns the previous entry, so only an address's first result is posted.
                // Later results still replace the stored BleDevice, so onScanFinished gets the
                // latest one.
                if (scanResults.put(bleDevice.getMac(), bleDevice) == null) {
                    BleLog.info("scan found " + bleDevice.getMac());
                    post(() -> callback.onScanning(bleDevice));
                }
            }
        };
        // Called synchronously before the scanner starts, unlike onScanning, which is posted.
        callback.onScanStarted(true);
        scanner.startScan(scanCallback);
    }

    public void stopScan() {
        if (scanCallback == null) {
            return;
        }
        // The scanner is null once Bluetooth has been turned off; the fields are still reset and
        // onScanFinished still posted.
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        // Copied into locals before the fields are cleared, because the posted runnable runs
        // later, possibly after a new scan has refilled them.
        final BleScanCallback callback = bleScanCallback;
        final List<BleDevice> found = new ArrayList<>(scanResults.values());
        scanCallback = null;
        bleScanCallback = null;
        scanResults.clear();
        post(() -> callback.onScanFinished(found));
    }

    /**
     * Opens a GATT connection; the device counts as connected once its services are discovered.
     */
    public BluetoothGatt connect(BleDevice bleDevice, BleConnectCallback callback) {
        // Runs on the caller's thread; every later connect callback is posted.
        callback.onStartConnect();
        Connection connection = new Connection(bleDevice, callback);
        // Cached before connectGatt so the Connection is already findable when its GATT callbacks
        // begin.
        connections.put(bleDevice.getMac(), connection);
        // autoConnect is false and the transport is LE; the returned gatt is also kept on the
        // Connection for notify, write and disconnect.
        connection.gatt = bleDevice.getDevice().connectGatt(context, false, connection, BluetoothDevice.TRANSPORT_LE);
        return connection.gatt;
    }

    public boolean isDeviceConnected(BleDevice bleDevice) {
        // True from a successful discovery until that link's disconnect has been handled on the
        // main looper.
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
        return connection != null && connection.connected;
    }

    public BluetoothGatt getGatt(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
        return connection == null ? null : connection.gatt;
    }

    /**
     * Turns on notifications locally with setCharacteristicNotification, then writes the
     * descriptor to the peripheral if it exists. connected is not checked: a missing Connection or
     * gatt takes the failure path through findCharacteristic. onNotifySuccess is posted without
     * waiting for the descriptor write to complete.
     */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        final BluetoothGattCharacteristic characteristic = findCharacteristic(connection, uuidService, uuidNotify);
        // A non-null characteristic implies a non-null connection, so the second test is reached
        // only when connection is set.
        if (characteristic == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            post(() -> callback.onNotifyFailure(new BleException(ERROR_CODE_OTHER, "this characteristic not support notify!") {
            }));
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            connection.gatt.writeDescriptor(descriptor);
        }
        // A second notify on the same UUID replaces the earlier callback.
        connection.notifyCallbacks.put(characteristic.getUuid(), callback);
        post(callback::onNotifySuccess);
    }

    /**
     * Unregisters first, so values that arrive later are dropped in onCharacteristicChanged. No
     * descriptor write is made here.
     */
    public void removeNotify(BleDevice bleDevice, String uuidService, String uuidNotify) {
        Connection connection = connections.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = findCharacteristic(connection, uuidService, uuidNotify);
        if (characteristic != null) {
            connection.notifyCallbacks.remove(characteristic.getUuid());
            connection.gatt.setCharacteristicNotification(characteristic, false);
        }
    }

    /**
     * Each connection holds one pending write callback; a second write before the first completes
     * replaces it, and onCharacteristicWrite reports to whichever callback is stored at that
     * moment.
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, final BleWriteCallback callback) {
        Connection connection = connections.get(bleDevice.getMac());
        if (connection == null || !connection.connected) {
            post(() -> callback.onWriteFailure(new BleException(ERROR_CODE_OTHER, "This device not connect!") {
            }));
            return;
        }
        BluetoothGattCharacteristic characteristic = findCharacteristic(connection, uuidService, uuidWrite);
        if (characteristic == null) {
            post(() -> callback.onWriteFailure(new BleException(ERROR_CODE_OTHER, "this characteristic not support write!") {
            }));
            return;
        }
        // The legacy writeCharacteristic sends the characteristic's stored value, so it must be
        // set first.
        characteristic.setValue(data);
        connection.writeCallback = callback;
        if (!connection.gatt.writeCharacteristic(characteristic)) {
            // Cleared again on a rejected write so that a later completion is not routed to this
            // callback as well as the failure.
            connection.writeCallback = null;
            post(() -> callback.onWriteFailure(new BleException(ERROR_CODE_OTHER, "gatt writeCharacteristic fail") {
            }));
        }
    }

    /**
     * An active disconnect: onDisConnected reports it as such.
     */
    public void disconnectDevice(BleDevice bleDevice) {
        // Removed first, so the disconnect handler finds no entry, or a newer one, under this MAC
        // and leaves the cache alone; the gatt is closed later in that handler.
        Connection connection = bleDevice == null ? null : connections.remove(bleDevice.getMac());
        if (connection != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        }
    }

    /**
     * Stops the scan, then disconnects and closes each cached link through a copy of the values
     * before emptying the cache.
     */
    public void release() {
        stopScan();
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.release();
        }
        connections.clear();
    }

    /**
     * Returns null when there is no link, when discovery did not yield the service, or when the
     * characteristic is absent. UUID.fromString throws IllegalArgumentException on a malformed
     * string.
     */
    private static BluetoothGattCharacteristic findCharacteristic(Connection connection, String uuidService, String uuidCharacteristic) {
        if (connection == null || connection.gatt == null) {
            return null;
        }
        BluetoothGattService service = connection.gatt.getService(UUID.fromString(uuidService));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
    }

    /**
     * A new Handler for each call; runnables run on the main thread in the order they were posted.
     */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * One device's GATT connection and the callbacks that wait on it.
     */
    private class Connection extends BluetoothGattCallback implements Releasable {

        private final BleDevice bleDevice;
        private final BleConnectCallback connectCallback;
        /**
         * Keyed by characteristic UUID, so notifications on different characteristics reach
         * different callbacks.
         */
        private final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        /**
         * Set by write; cleared on completion or when writeCharacteristic rejects the write.
         */
        private BleWriteCallback writeCallback;
        private BluetoothGatt gatt;
        /**
         * Changed only inside runnables on the main looper. It decides whether a disconnect is
         * reported as onDisConnected or as onConnectFail.
         */
        private boolean connected;
        /**
         * Set by disconnectDevice or release so that onDisConnected can tell a requested drop from
         * a lost link.
         */
        private boolean activeDisconnect;

        Connection(BleDevice bleDevice, BleConnectCallback connectCallback) {
            this.bleDevice = bleDevice;
            this.connectCallback = connectCallback;
        }

        @Override
        public void release() {
            // Marked before disconnecting so any report of this drop counts as requested; close
            // then frees the GATT client.
            activeDisconnect = true;
            gatt.disconnect();
            gatt.close();
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
            BleLog.info(bleDevice.getMac() + " connection state " + newState + ", status " + status);
            // Only connected-with-success starts discovery; other non-disconnected states are only
            // logged.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                post(gatt::discoverServices);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                post(() -> {
                    // Removes the entry only if it is still this Connection, so a newer link to
                    // the same MAC stays cached.
                    if (connections.get(bleDevice.getMac()) == this) {
                        connections.remove(bleDevice.getMac());
                    }
                    gatt.close();
                    // A drop after discovery goes to onDisConnected; one before it goes to
                    // onConnectFail, with the GATT status as the exception's code.
                    if (connected) {
                        connected = false;
                        connectCallback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
                    } else {
                        connectCallback.onConnectFail(bleDevice, new BleException(status, "Gatt Exception Occurred!") {
                        });
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            post(() -> {
                // A failed discovery disconnects while connected is still false, so the resulting
                // disconnect reaches onConnectFail.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connected = true;
                    connectCallback.onDeviceConnectSuccess(bleDevice, gatt, status);
                } else {
                    gatt.disconnect();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final BleNotifyCallback callback = notifyCallbacks.get(characteristic.getUuid());
            // Cloned before posting, so a later notification that changes the characteristic's
            // value cannot alter the bytes handed to onNotify.
            final byte[] value = characteristic.getValue().clone();
            // Values from characteristics with no registered callback are dropped.
            if (callback != null) {
                post(() -> callback.onNotify(value));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            // Taken and cleared before posting, so the next write can register its own callback at
            // once.
            final BleWriteCallback callback = writeCallback;
            final byte[] value = characteristic.getValue().clone();
            writeCallback = null;
            if (callback == null) {
                return;
            }
            post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Reported as one chunk of one, with the bytes the characteristic held when
                    // the write completed.
                    callback.onWriteSuccess(1, 1, value);
                } else {
                    callback.onWriteFailure(new BleException(status, "Gatt Exception Occurred!") {
                    });
                }
            });
        }
    }
}
