/*
 * Stand-in for the multi-connection library's MultiConnectManager, which no registry serves: a
 * small working replacement written from BluetoothManager's calls. It does no scanning and no
 * reconnecting.
 */
package com.blakequ.bluetooth_manager_lib.connect.multiple;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blakequ.bluetooth_manager_lib.BleManager;
import com.blakequ.bluetooth_manager_lib.connect.BluetoothSubScribeData;
import com.blakequ.bluetooth_manager_lib.connect.ConnectState;
import com.blakequ.bluetooth_manager_lib.connect.ConnectStateListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects every queued address by BluetoothDevice.connectGatt when startConnect runs, keeps each
 * address's ConnectState and tells it to the listeners, hands every GATT event on to the callback
 * set with setBluetoothGattCallback, and enables the subscribed notify characteristics of the
 * service once the services are found. A device is CONNECTED from then on; one that gets there
 * not within the options' connect time-out is FAILED.
 */
public class MultiConnectManager {

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Set<String> queue = new LinkedHashSet<>();
    private final Map<String, ConnectState> states = new ConcurrentHashMap<>();
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    private final List<ConnectStateListener> listeners = new CopyOnWriteArrayList<>();
    private final List<BluetoothSubScribeData> subscribeData = new CopyOnWriteArrayList<>();
    private BluetoothGattCallback gattCallback;
    private UUID serviceUuid;

    public MultiConnectManager(Context context) {
        this.context = context;
    }

    public synchronized void addDeviceToQueue(String[] addresses) {
        for (String address : addresses) {
            queue.add(address);
        }
    }

    public synchronized void removeDeviceFromQueue(String address) {
        queue.remove(address);
        close(address);
    }

    public void addConnectStateListener(ConnectStateListener listener) {
        listeners.add(listener);
    }

    public void setBluetoothGattCallback(BluetoothGattCallback callback) {
        this.gattCallback = callback;
    }

    public void setServiceUUID(String uuid) {
        this.serviceUuid = UUID.fromString(uuid);
    }

    public void addBluetoothSubscribeData(BluetoothSubScribeData data) {
        subscribeData.add(data);
    }

    /**
     * Connects each queued address that is neither connected nor connecting, while fewer than the
     * options' maximum are.
     */
    public synchronized void startConnect() {
        int maxDevices = BleManager.getBleParamsOptions().getMaxConnectDeviceNum();
        for (final String address : queue) {
            ConnectState state = getDeviceState(address);
            if (state == ConnectState.CONNECTED || state == ConnectState.CONNECTING || gatts.size() >= maxDevices) {
                continue;
            }
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            setState(address, ConnectState.CONNECTING);
            gatts.put(address, device.connectGatt(context, false, new DeviceGattCallback(), BluetoothDevice.TRANSPORT_LE));
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getDeviceState(address) == ConnectState.CONNECTING) {
                        close(address);
                        setState(address, ConnectState.FAILED);
                    }
                }
            }, BleManager.getBleParamsOptions().getConnectTimeOutTimes());
        }
    }

    public ConnectState getDeviceState(String address) {
        ConnectState state = states.get(address);
        return state == null ? ConnectState.NORMAL : state;
    }

    public List<BluetoothDevice> getConnectedDevice() {
        List<BluetoothDevice> devices = new ArrayList<>();
        for (Map.Entry<String, BluetoothGatt> entry : gatts.entrySet()) {
            if (getDeviceState(entry.getKey()) == ConnectState.CONNECTED) {
                devices.add(entry.getValue().getDevice());
            }
        }
        return devices;
    }

    public void disconnect(String address) {
        BluetoothGatt gatt = gatts.get(address);
        if (gatt != null) {
            gatt.disconnect();
        }
        close(address);
    }

    public synchronized void closeAll() {
        for (String address : new ArrayList<>(gatts.keySet())) {
            disconnect(address);
        }
    }

    public synchronized void release() {
        closeAll();
        queue.clear();
        listeners.clear();
        subscribeData.clear();
        gattCallback = null;
    }

    private void close(String address) {
        BluetoothGatt gatt = gatts.remove(address);
        if (gatt != null) {
            gatt.close();
        }
        if (states.remove(address) != null) {
            notifyListeners(address, ConnectState.NORMAL);
        }
    }

    private void setState(String address, ConnectState state) {
        states.put(address, state);
        notifyListeners(address, state);
    }

    private void notifyListeners(String address, ConnectState state) {
        for (ConnectStateListener listener : listeners) {
            listener.onConnectStateChanged(address, state);
        }
    }

    /**
     * Keeps the address's state and passes each event on to the app's callback.
     */
    private class DeviceGattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatts.get(address) == gatt) {
                gatts.remove(address);
                gatt.close();
                setState(address, getDeviceState(address) == ConnectState.CONNECTING ? ConnectState.FAILED : ConnectState.NORMAL);
            }
            if (gattCallback != null) {
                gattCallback.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gattCallback != null) {
                gattCallback.onServicesDiscovered(gatt, status);
            }
            BluetoothGattService service = serviceUuid == null ? null : gatt.getService(serviceUuid);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                return;
            }
            for (BluetoothSubScribeData data : subscribeData) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(data.getCharacteristicNotify());
                if (characteristic != null && gatt.setCharacteristicNotification(characteristic, true)) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                }
            }
            setState(gatt.getDevice().getAddress(), ConnectState.CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (gattCallback != null) {
                gattCallback.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (gattCallback != null) {
                gattCallback.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (gattCallback != null) {
                gattCallback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (gattCallback != null) {
                gattCallback.onDescriptorRead(gatt, descriptor, status);
            }
        }
    }
}
