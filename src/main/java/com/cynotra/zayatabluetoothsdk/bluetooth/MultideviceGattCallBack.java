/*
 * Receives Android GATT events for the multi-device path and passes them to the shared
 * BluetoothManager. A successful connection starts service discovery. Discovery records the
 * BluetoothGatt and write characteristic per device address and enables notifications, and
 * incoming notifications go to manager.responseDatas keyed by address. Write completions drive the
 * login: once a status-0 frame with opcode 0x81 has been written, a key frame built from the
 * device MAC is sent, and MultideviceKeyReplyCallBack continues with the support-parameter query.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.cynotra.zayatabluetoothsdk.utils.ByteUtil;
import com.cynotra.zayatabluetoothsdk.utils.CRC16Util;

import java.util.List;
import java.util.UUID;

class MultideviceGattCallBack extends BluetoothGattCallback {
    final BluetoothManager manager;

    MultideviceGattCallBack(BluetoothManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
        // The address keys the data to its device, so replies from several connected devices stay
        // apart.
        this.manager.responseDatas(gatt.getDevice().getAddress(), characteristic.getValue());
        byte[] value = characteristic.getValue();
        if (this.manager.SHOWLOG) {
            Log.d("bletrace", "onCharacteristicChanged = value = " + ByteUtil.bytesToHexString(value));
        }
        Log.d("bletrace", "=========== onCharacteristicChanged ====== gatt" + gatt.getDevice().getAddress());
        super.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Any non-success status is ignored: no discovery starts and nothing is logged, whatever
        // newState is.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i("bletrace", "Connected to GATT server.");
                // Discovery completes asynchronously in onServicesDiscovered, which sets up the
                // characteristics.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i("bletrace", "Disconnected from GATT server.");
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i("读取出来的值", gatt + " " + characteristic + " " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.i("bletrace", "Read Data");
        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
        Log.d("bletrace", "onServicesDiscovered");
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Only a successful discovery records the gatt, keyed by address so each connected
            // device keeps its own entry.
            this.manager.gattArrayMap.put(gatt.getDevice().getAddress(), gatt);
            Log.i("bletrace", "discoverServiced is ok");
        } else {
            Log.w("bletrace", "onServicesDiscovered received: " + status);
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            List<BluetoothGattService> gattServices = gatt.getServices();
            //循环遍历发现的每个service
            for (int i = 0; i < gattServices.size(); i++) {
                Log.i("success", "1:BluetoothGattService UUID=:" + gattServices.get(i).getUuid());
                //循环遍历发现的每个service里面的Characteristic
                List<BluetoothGattCharacteristic> gattCharacteristics = gattServices.get(i).getCharacteristics();
                for (int j = 0; j < gattCharacteristics.size(); j++) {
                    Log.i("success", "2:   BluetoothGattCharacteristic UUID=:" + gattCharacteristics.get(j).getUuid());
                }
            }
        } else {
            Log.e("fail", "onservicesdiscovered收到: " + status);
        }
        // The service and characteristics below are looked up by these fixed UUIDs for every
        // device, whatever the discovery status. A device without the service is left to the
        // connect time-out.
        this.manager.bluetoothGattService = gatt.getService(UUID.fromString("2F2DFFF0-2E85-649D-3545-3586428F5DA3"));
        if (this.manager.bluetoothGattService == null) {
            return;
        }
        // writeCharacteristic is static, and bluetoothGattService and notifyCharacteristic are
        // single manager fields, so all three hold the values of the device discovered last. The
        // per-device write characteristic is the one put in gattCharacteristicMap.
        BluetoothManager.writeCharacteristic = this.manager.bluetoothGattService.getCharacteristic(UUID.fromString("2F2DFFF5-2E85-649D-3545-3586428F5DA3"));
        this.manager.gattCharacteristicMap.put(gatt.getDevice().getAddress(), BluetoothManager.writeCharacteristic);
        this.manager.notifyCharacteristic = this.manager.bluetoothGattService.getCharacteristic(UUID.fromString("2F2DFFF4-2E85-649D-3545-3586428F5DA3"));
        // This enables local delivery of changes on the notify characteristic to
        // onCharacteristicChanged.
        gatt.setCharacteristicNotification(this.manager.notifyCharacteristic, true);
        Log.d("uuidconnectsuccess", "uuid连接成功");
    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.i("bletrace", "success is data");
        }
    }


    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The characteristic value here is the frame that was just written, so the checks below
        // read the outgoing frame rather than a device reply.
        byte[] datas = characteristic.getValue();
        Log.d("bletrace", "onCharacteristicWrite = datas = " + ByteUtil.bytesToHexString(datas));
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.i("bletrace", "write success data");
            // Only frames whose status is 0 are checked by opcode. Any other status reports a
            // connect failure.
            if (PacketUtil.getStatus(datas) == 0) {
                // Byte 6 of the frame holds the opcode.
                byte opCode = datas[6];
                switch (opCode) {
                    case (byte) 0x81:
                        if (PacketUtil.getStatus(datas) != 0) {
                            this.manager.closeDevConn(gatt.getDevice().getAddress());
                        } else {
                            // A MAC such as AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, and the
                            // upper-cased CRC of those characters is the key sent in the key
                            // frame.
                            String mac = gatt.getDevice().getAddress().replaceAll(":", "");
                            Log.d("bletrace", "mac = " + mac);
                            String result = CRC16Util.getCRC(mac.getBytes()).toUpperCase();
                            // MultideviceKeyReplyCallBack handles the reply and either closes this
                            // device's connection or starts its support query.
                            this.manager.multideviceWriteWithRetry(gatt.getDevice().getAddress(), CommandFrames.buildKeyFrame(result), new MultideviceKeyReplyCallBack(this, gatt));
                        }
                        break;
                    // The remaining listed opcodes only log, and no follow-up write is sent.
                    case (byte) 0x01:
                        Log.i("bletrace", "onCharacteristicWrite 0x01");
                        break;
                    case (byte) 0x02:
                        Log.i("bletrace", "onCharacteristicWrite 0x02");
                        break;
                    case (byte) 0x0A:
                        Log.i("bletrace", "onCharacteristicWrite 0x0a");
                        break;
                    case (byte) 0x0B:
                        Log.i("bletrace", "onCharacteristicWrite 0x0b");
                        break;
                    case (byte) 0x82:
                        Log.i("bletrace", "onCharacteristicWrite 0x82");
                        break;
                    case (byte) 0x8B:
                        Log.i("bletrace", "onCharacteristicWrite 0x8B");
                        break;
                    default:
                        break;
                }
            } else {
                // The failure is reported for this address only, but the four support arrays are
                // single manager fields, so clearing them drops what was gathered for every
                // device.
                this.manager.multideviceConnectCallback.onConnectFail(gatt.getDevice().getAddress());
                if (this.manager.supportConfig != null || this.manager.supportControl != null || this.manager.supportState != null || this.manager.supportEvent != null) {
                    this.manager.supportConfig = null;
                    this.manager.supportControl = null;
                    this.manager.supportState = null;
                    this.manager.supportEvent = null;
                }
            }
        } else {
            // A failed write is only logged, and no failure callback is raised from here.
            Log.i("bletrace", "write fail data");
        }
    }
}
