/*
 * Runs the app side of a BLE link to one device family in two modes. The single-device mode uses
 * BleManagerHelper and keeps one current BleDevice, a state code and one retry timer. The
 * multi-device mode uses MultiConnectManager and keeps GATT objects, write characteristics, timers
 * and callbacks in maps keyed by MAC. In both modes, once the link is up the code walks a fixed
 * chain of request and reply steps: it reads the tag lists the device supports, then their values,
 * battery and time. Each step is started from the reply handler of the step before it. Incoming
 * notification frames are routed by opcode: 0x8x frames complete the pending request, 0x01 starts
 * login handling, and 0x03 and 0x04 are acknowledged and passed on. The support* scratch arrays
 * and selectIndex are shared by both modes, so they hold one handshake at a time; the multi-device
 * chain copies them into per-MAC maps at its end.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import ble.lib.core.BleManagerHelper;
import ble.lib.core.callback.BleConnectCallback;
import ble.lib.core.callback.BleNotifyCallback;
import ble.lib.core.callback.BleScanCallback;
import ble.lib.core.callback.BleWriteCallback;
import ble.lib.core.data.BleDevice;
import ble.lib.core.exception.BleException;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.blakequ.bluetooth_manager_lib.BleManager;
import com.blakequ.bluetooth_manager_lib.BleParamsOptions;
import com.blakequ.bluetooth_manager_lib.connect.BluetoothSubScribeData;
import com.blakequ.bluetooth_manager_lib.connect.ConnectState;
import com.blakequ.bluetooth_manager_lib.connect.ConnectStateListener;
import com.blakequ.bluetooth_manager_lib.connect.multiple.MultiConnectManager;
import com.cynotra.zayatabluetoothsdk.bean.BLEDevices;
import com.cynotra.zayatabluetoothsdk.bean.CloseDevConnBean;
import com.cynotra.zayatabluetoothsdk.bean.ConnFailCbBean;
import com.cynotra.zayatabluetoothsdk.bean.ConnSuccCbBean;
import com.cynotra.zayatabluetoothsdk.bean.DisconnCbBean;
import com.cynotra.zayatabluetoothsdk.bean.EventCbBean;
import com.cynotra.zayatabluetoothsdk.bean.NotifyCbBean;
import com.cynotra.zayatabluetoothsdk.bean.OpenDevConnBean;
import com.cynotra.zayatabluetoothsdk.bean.ParamOpBean;
import com.cynotra.zayatabluetoothsdk.bean.ParamOpRespCbBean;
import com.cynotra.zayatabluetoothsdk.bean.ParamTlvBean;
import com.cynotra.zayatabluetoothsdk.callback.BluetoothBleGattCallBack;
import com.cynotra.zayatabluetoothsdk.callback.CloseBleCallBack;
import com.cynotra.zayatabluetoothsdk.callback.ConnFailCallBack;
import com.cynotra.zayatabluetoothsdk.callback.ConnSuccCallBack;
import com.cynotra.zayatabluetoothsdk.callback.DevParamCallBack;
import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;
import com.cynotra.zayatabluetoothsdk.callback.DisconnCallBack;
import com.cynotra.zayatabluetoothsdk.callback.EventCallBack;
import com.cynotra.zayatabluetoothsdk.callback.MultideviceConnectCallBack;
import com.cynotra.zayatabluetoothsdk.callback.NotifyCallBack;
import com.cynotra.zayatabluetoothsdk.callback.OpenBleFailCallBack;
import com.cynotra.zayatabluetoothsdk.callback.OpenBleSuccCallBack;
import com.cynotra.zayatabluetoothsdk.callback.ScanBluetoothCallBack;
import com.cynotra.zayatabluetoothsdk.utils.ByteUtil;
import com.cynotra.zayatabluetoothsdk.utils.NoticeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Singleton reached through getInstance. init must run before connect, openDevConn or any request,
 * because those methods dereference device, multiConnectManager, myApplication and the two
 * connection callbacks, which are all assigned there.
 */
public class BluetoothManager {
    private static final String TAG = "cynotra";
    private static final boolean LOG_DEBUG = false;
    /**
     * Single-device link state: 0 idle, 1 after onStartConnect, 2 only after the time-sync reply
     * ends the handshake, or when internalConnect finds the MAC already adopted. isConnected(mac)
     * needs 2.
     */
    private int state = 0;
    IDevice device;
    /**
     * MAC of the single-device attempt in progress. Every BleManagerHelper callback compares its
     * device against this to drop events from an abandoned attempt. It is reset to "" on failure,
     * link success and disconnect.
     */
    private String connectingMac;
    /**
     * Cancelled and replaced with a new 60 s DisconnectTimer on each onStartConnect, so at most
     * one is running.
     */
    private CountDownTimer connectTimer;
    /**
     * Handshake scratch: the config tag list the device reports, built by appending the payload of
     * each page. It must be null when paging starts, or the new pages are appended to the old
     * list.
     */
    byte[] supportConfig;
    /**
     * TLV bytes of the config values read by getDeviceConfigValue. setDeviceTime moves them into
     * supportConfigValueMap.
     */
    private byte[] supportConfigValue;
    private byte[] supportStateValue;
    private BleDevice bleDevice;
    /**
     * Opcode of the last 0x8x response. Each new write resets it to 0.
     */
    protected int notifyTag = 0;
    private static BluetoothManager instance;
    private BluetoothBleGattCallBack bleGattCallback;
    private DeviceWriteCallBack<byte[]> deviceWriteCallBack;
    /**
     * Retry timer of the one outstanding single-device request. A new writeWithRetry cancels it,
     * and a 0x8x response cancels it too.
     */
    private WriteRetryTimer timerCount;
    public static BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Cursor into supportConfig or supportState while values are read in batches. Each pass resets
     * it to 0 when it reaches the end of the array.
     */
    int selectIndex = 0;
    Application myApplication;


    //Multi-device connection
    private BluetoothAdapter bluetoothAdapter;
    ArrayList<BluetoothGatt> gattArrayList = new ArrayList<>();
    BluetoothGattService bluetoothGattService;
    BluetoothGattCharacteristic notifyCharacteristic;
    public static MultiConnectManager multiConnectManager;
    MultideviceConnectCallBack multideviceConnectCallback;
    /**
     * openDevConn can raise this value but never lowers it, so a long timeout asked for once stays
     * in force.
     */
    private long TIMEOUT = 60 * 1000L; //Device connection timeout duration
    boolean SHOWLOG = true;//Whether to print logs
    /**
     * Page number used by the multi-device support-list paging. Byte 4 of each reply sets it, and
     * the next reply ends paging when it carries the same value.
     */
    byte packageNum;
    private DevParamCallBack devParamCallBack;
    /**
     * Writing to a MAC cancels and replaces that MAC's timer, so each device has at most one
     * request being resent.
     */
    private ArrayMap<String, Timer> timerMap = new ArrayMap<>();//Timer for sending commands, by device
    /**
     * Replaced on each write to the MAC. The next 0x8x frame from that MAC completes whichever
     * callback is stored here.
     */
    private ArrayMap<String, DeviceWriteCallBack> writeCallBackMap = new ArrayMap<>();//Callback of the command sent, by device
    private CountDownTimer multideviceConnectTimer;
    /**
     * MAC to dn, filled in openDevConn. Every callback bean fills setDn from this map.
     */
    public static Map<String, String> SNMap = new HashMap<>();
    /**
     * GATT and write characteristic per MAC. Each multi-device write and each ack looks up both,
     * so a MAC must be present in both before any request, or get returns null and the call
     * throws.
     */
    ArrayMap<String, BluetoothGatt> gattArrayMap = new ArrayMap<>();
    ArrayMap<String, BluetoothGattCharacteristic> gattCharacteristicMap = new ArrayMap<>();
    /**
     * Per-MAC snapshots of the scratch tag lists and value arrays, taken during the multi-device
     * handshake and read by onConnectSuccess and the public getters.
     */
    private ArrayMap<String, byte[]> supportConfigMap = new ArrayMap<>();
    private ArrayMap<String, byte[]> supportControlMap = new ArrayMap<>();
    private ArrayMap<String, byte[]> supportStateMap = new ArrayMap<>();
    private ArrayMap<String, byte[]> supportEventMap = new ArrayMap<>();
    byte[] supportControl, supportState, supportEvent;
    private ArrayMap<String, byte[]> supportConfigValueMap = new ArrayMap<>();
    private ArrayMap<String, byte[]> supportStateValueMap = new ArrayMap<>();
    /**
     * 2 when byte 9 of the login frame is 0x02, otherwise 1. It picks the battery query: tag 18
     * for 2, tags 16 and 17 for 1.
     */
    private int deviceType;
    /**
     * The most recent openDevConn request. onConnectFail retries with it and onConnectSuccess
     * reads its callbacks, so the latest call's callbacks win.
     */
    private OpenDevConnBean openDevConnBean;
    /**
     * Callbacks stored per MAC when a connection succeeds. The notification, event and disconnect
     * paths look them up by MAC.
     */
    private ArrayMap<String, ConnSuccCallBack> succCallBackMap = new ArrayMap<>();
    private ArrayMap<String, ConnFailCallBack> failCallBackMap = new ArrayMap<>();
    private ArrayMap<String, NotifyCallBack> notifyCallBackMap = new ArrayMap<>();
    private ArrayMap<String, EventCallBack> eventCallBackMap = new ArrayMap<>();
    private ArrayMap<String, DisconnCallBack> disconnCallBackMap = new ArrayMap<>();
    /**
     * One response bean shared by every parameter operation. It is refilled before each respCb, so
     * a listener that keeps the object sees later overwrites.
     */
    private ParamOpRespCbBean paramOpRespCbBean = new ParamOpRespCbBean();
    /**
     * Batching state of setDevCtrl, getDevStat, setDevConf and getDevConf. index is the position
     * in the caller's list. These fields are shared by all four methods and all devices, so only
     * one batched operation can run at a time.
     */
    private int index = 0;
    private List<ParamTlvBean> requestParamList = new ArrayList<>();
    private List<ParamTlvBean> reponseParamList = new ArrayList<>();
    /**
     * Handed to multiConnectManager in openDevConn, so GATT events of multi-device links reach
     * MultideviceGattCallBack with this manager.
     */
    BluetoothGattCallback bluetoothGattCallback = new MultideviceGattCallBack(this);



    /**
     * A multi-device request is written at 0, 3, 6 and 9 s. After the fourth write, reSending is
     * 4, which exceeds 3, so the link is closed.
     */
    private static final int MAX_RETRY_TIMES = 3;
    private static final int TIME_INTERVAL = 3000;

    /**
     * Returns the process-wide instance and creates it on the first call.
     */
    public static BluetoothManager getInstance() {

        if (null == instance) {
            synchronized (BluetoothManager.class) {
                instance = new BluetoothManager();
            }
        }
        return instance;
    }

    /**
     * Splits TLV bytes into beans: one tag byte, one length byte, then that many value bytes.
     * Bytes 10 02 AA BB 11 01 CC give (0x10, AA BB) and (0x11, CC). Parsing stops at the first
     * length reported as negative or longer than the bytes left, and a lone trailing byte is
     * ignored because the loop needs two bytes. data must not be null.
     */
    private List<ParamTlvBean> parseParamValueData(byte[] data) {
        Log.d("linyb", "updateAllAlarmStatus supportConfig = " + ByteUtil.bytesToHexString(data));
        List<ParamTlvBean> mParamList = new ArrayList<>();
        for (int i = 0; i + 1 < data.length; ) {
            ParamTlvBean paramTlvBean = new ParamTlvBean();
            paramTlvBean.setTag(data[i++]);
            paramTlvBean.setLen(data[i++]);
            if (paramTlvBean.getLen() < 0 || paramTlvBean.getLen() > data.length - i) {
                break;
            }
            byte[] value = new byte[paramTlvBean.getLen()];
            for (int j = 0; j < paramTlvBean.getLen(); j++) {
                value[j] = data[i++];
            }
            paramTlvBean.setValue(value);
            mParamList.add(paramTlvBean);
        }
        return mParamList;
    }

    private void destroy() {

        bleDevice = null;
        state = 0;

        BleManagerHelper.getInstance().release();
    }

    private boolean isBlueEnable() {
        return BleManagerHelper.getInstance().isBluetoothEnabled();
    }

    private boolean isSupportBle() {
        return BleManagerHelper.getInstance().isBleSupported();
    }

    private boolean isConnected() {
        return BleManagerHelper.getInstance().isDeviceConnected(bleDevice);

    }

    /**
     * Upper-cases the MAC. The other comparisons in this class use the MAC as given.
     */
    private String getConnectedMac() {
        if (bleDevice != null) {
            return bleDevice.getMac().toUpperCase();
        }

        return "";
    }

    /**
     * The state code applies only to the MAC being connected or the adopted device; any other MAC
     * reads as 0. mac must not be null.
     */
    private int getConnectState(String mac) {
        if (mac.equals(connectingMac)) {
            return state;
        } else if (bleDevice != null && bleDevice.getMac().equals(mac)) {
            return state;

        } else {
            return 0;
        }
    }

    /**
     * Wraps the adapter's remote device with empty scan data. getRemoteDevice throws
     * IllegalArgumentException for a malformed address.
     */
    private BleDevice getBleDeviceFromMac(String mac) {

        BluetoothDevice device = BleManagerHelper.getInstance().getBluetoothAdapter().getRemoteDevice(mac);

        BleDevice bleDevice = new BleDevice(device, 0, null, 0L);
        return bleDevice;
    }


    /**
     * Returns null when BLE is unsupported or internalConnect declines. The crc is stored on
     * device before connecting, so init must have run.
     */
    public BluetoothGatt connect(String crc, String mac) {
        Log.d(TAG, "mac = " + mac);
        if (!isSupportBle()) {
            Log.d("", "Bluetooth BLE is not supported in your mobile version");
            return null;
        }
        this.device.setCrc(crc);
        return internalConnect(mac);
    }


    /**
     * Has three outcomes. A MAC already connecting or connected returns null. A MAC equal to the
     * adopted device, reached only with state 0, is marked 2 and reported as connected at once,
     * with its existing GATT. Any other MAC first disconnects the adopted device and then starts a
     * new connection.
     */
    private BluetoothGatt internalConnect(String mac) {
        if (getConnectState(mac) != 0)
            return null;

        final BleDevice target = getBleDeviceFromMac(mac);

        if (bleDevice != null) {
            if (target.getMac().equals(bleDevice.getMac())) {

                state = 2;
                if (bleGattCallback != null) {
                    bleGattCallback.onConnectSuccess(target, BleManagerHelper.getInstance().getGatt(target), 0);
                }
                return BleManagerHelper.getInstance().getGatt(target);
            } else {
                disconnect();
            }
        }

        // Set before connect so the callbacks below can tell this attempt from late events of the
        // device being dropped.
        connectingMac = mac;
        return BleManagerHelper.getInstance().connect(target, new BleConnectCallback() {
            @Override
            public void onStartConnect() {
                // Drops the start event if another attempt has replaced this one in the meantime.
                if (target.getMac().equals(connectingMac)) {
                    if (SHOWLOG) {
                        Log.e(BluetoothManager.class.getSimpleName(), target.getMac() + " onStartConnect ");
                    }
                    state = 1;
                    if (bleGattCallback != null) {
                        bleGattCallback.onStartConnect(target);
                    }
                }
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                if (bleDevice.getMac().equals(connectingMac)) {
                    if (SHOWLOG) {
                        Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " onConnectFail:" + exception.toString());
                    }
                    // Clears the scratch arrays and cursor so the retry made by bleGattCallback
                    // starts a fresh handshake.
                    state = 0;
                    connectingMac = "";
                    if (bleGattCallback != null) {
                        bleGattCallback.onConnectFail(bleDevice, exception);
                    }

                    if (supportConfig != null || supportControl != null || supportState != null || supportEvent != null || supportConfigValue != null || supportStateValue != null) {
                        supportConfig = null;
                        supportControl = null;
                        supportState = null;
                        supportEvent = null;
                        supportConfigValue = null;
                        supportStateValue = null;
                    }
                    selectIndex = 0;

                }
            }

            @Override
            public void onDeviceConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                if (bleDevice.getMac().equals(connectingMac)) {
                    if (SHOWLOG) {
                        Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " onDeviceConnectSuccess");
                    }
                    // The link is up but the handshake has not started: state stays 1 until
                    // synchronDeviceTime sets 2. Notifications must be on first, because every
                    // handshake reply arrives as a notification.
                    BluetoothManager.this.bleDevice = bleDevice;
                    connectingMac = "";
                    startNotify();
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // A disconnect is handled when no attempt is in progress or it concerns the MAC
                // being connected. When internalConnect drops device A to connect B, A's
                // disconnect arrives while connectingMac is B and is ignored.
                if (TextUtils.isEmpty(connectingMac) || bleDevice.getMac().equals(connectingMac)) {
                    doDisConnected(isActiveDisConnected, bleDevice, gatt, status);
                }
            }
        });
    }

    /**
     * stopNotify and the listener run before bleDevice is cleared, because both use the device.
     * Clearing the scratch arrays makes the next connection reread the tag lists.
     */
    private void doDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        if (SHOWLOG) {
            Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " onDisConnected");
        }
        state = 0;
        connectingMac = "";
        stopNotify();
        if (bleGattCallback != null) {
            bleGattCallback.onDisConnected(isActiveDisConnected, bleDevice, gatt, status);
        }
        this.bleDevice = null;
        supportConfig = null;
        supportState = null;
        supportControl = null;
        supportEvent = null;
        supportConfigValue = null;
        supportStateValue = null;

    }

    /**
     * Only asks the helper to disconnect. State is cleared later, when onDisConnected reaches
     * doDisConnected.
     */
    final void disconnect() {
        if (bleDevice != null) {
            BleManagerHelper.getInstance().disconnectDevice(bleDevice);
        }
    }

    /**
     * Unlike disconnect, clears the device and state at once, without waiting for the helper's
     * callback.
     */
    private void disconnectClear() {
        if (bleDevice != null) {
            BleManagerHelper.getInstance().disconnectDevice(bleDevice);
            bleDevice = null;
            state = 0;
        }
    }


    /**
     * Linear search of the scratch config list. It returns false before the list is loaded and
     * after any disconnect clears it.
     */
    private boolean isSupportConfig(byte cmd) {

        if (supportConfig != null) {
            for (byte configCmd : supportConfig) {
                if (cmd == configCmd) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSupportState(byte cmd) {

        if (supportState != null) {
            for (byte stateCmd : supportState) {
                if (cmd == stateCmd) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSupportControl(byte cmd) {

        if (supportControl != null) {
            for (byte controlCmd : supportControl) {
                if (cmd == controlCmd) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSupportEvent(byte cmd) {

        if (supportEvent != null) {
            for (byte eventCmd : supportEvent) {
                if (cmd == eventCmd) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Subscribes to characteristic ...F4 of service ...F0. Each notification goes to
     * responseTodevice, and every handshake reply arrives this way.
     */
    private void startNotify() {

        if (bleDevice != null) {
            BleManagerHelper.getInstance().notify(bleDevice, "2F2DFFF0-2E85-649D-3545-3586428F5DA3", "2F2DFFF4-2E85-649D-3545-3586428F5DA3", new BleNotifyCallback() {
                @Override
                public void onNotifySuccess() {
                    if (SHOWLOG) {
                        Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " onNotifySuccess");
                    }
                }

                @Override
                public void onNotifyFailure(BleException exception) {
                    if (SHOWLOG && bleDevice != null) {
                        Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " onNotifyFailure=" + exception.toString());
                    }
                }

                @Override
                public void onNotify(byte[] data) {
                    responseTodevice(data);
                }
            });
        }
    }

    private void stopNotify() {
        if (bleDevice != null) {
            BleManagerHelper.getInstance().removeNotify(bleDevice, "2F2DFFF0-2E85-649D-3545-3586428F5DA3", "2F2DFFF4-2E85-649D-3545-3586428F5DA3");
        }
    }


    /**
     * Dispatches a single-device notification by the opcode PacketUtil extracts from it.
     */
    private void responseTodevice(byte[] datas) {

        byte cmd = PacketUtil.getOpcode(datas);

        switch (cmd) {

            // 0x82 to 0x8D are replies to app requests. The reply goes to the last callback passed
            // to writeWithRetry, matched by arrival and not by opcode.
            case (byte) 0x82:

            case (byte) 0x85:

            case (byte) 0x86:

            case (byte) 0x87:

            case (byte) 0x88:

            case (byte) 0x8A:

            case (byte) 0x8B:

            case (byte) 0x8C:

            case (byte) 0x8D:
                if (SHOWLOG) {
                    Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " Device Response:" + ByteUtil.bytesToHexString(datas));
                }
                // Stops the resending of the request this frame answers.
                if (timerCount != null) {
                    timerCount.cancel();
                }
                notifyTag = cmd;
                // Status 0 means success. Any other status becomes failure code 102.
                if (PacketUtil.getStatus(datas) == 0) {
                    if (deviceWriteCallBack != null) {
                        deviceWriteCallBack.onResponseSuccess(datas);
                    }
                } else {
                    if (deviceWriteCallBack != null) {
                        String reason = "Response Error";

                        deviceWriteCallBack.onWriteFailure(new BleException(102, reason) {
                        });
                    }
                }
                break;

            // Login frame: the frame must be at least 10 bytes, because byte 9 is read.
            case 0x01:

                if (datas[9] == 0x02) {
                    deviceType = 2;
                } else {
                    deviceType = 1;
                }

                checkAuthentication(datas);

                break;

            case 0x03://Device active notification

                if (SHOWLOG) {
                    Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " Device Notify:" + ByteUtil.bytesToHexString(datas));
                }

                if (PacketUtil.getStatus(datas) == 0) {

                    // The ack is written once. Its callback gets the ack bytes that were written,
                    // not the event frame, so notice 55 carries the ack.
                    writeOnlyOnce(CommandFrames.buildEventAck(datas), new DeviceWriteCallBack() {
                        @Override
                        public void onResponseSuccess(Object data) {

                            NoticeUtils.getInstance().doSendNotice(55, data);
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {

                        }
                    });


                }

                break;
            case 0x04://Device active notification

                // Drops notifications until the handshake has reached state 2.
                if (bleDevice == null || !isConnected(bleDevice.getMac())) {

                    return;
                }

                if (SHOWLOG) {
                    Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " Device Notify:" + ByteUtil.bytesToHexString(datas));
                }

                if (PacketUtil.getStatus(datas) == 0) {

                    // As with 0x03, notice 28 carries the written ack bytes.
                    writeOnlyOnce(CommandFrames.buildNotifyAck(datas), new DeviceWriteCallBack() {
                        @Override
                        public void onResponseSuccess(Object data) {

                            NoticeUtils.getInstance().doSendNotice(28, data);
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {

                        }
                    });

                }

                break;

            default:
                if (SHOWLOG) {
                    Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " Device Notify=" + ByteUtil.bytesToHexString(datas));
                }
                break;
        }
    }

    private void checkAuthentication(byte[] datas) {//Verification logic after devices pair successfully

        if (SHOWLOG) {
            Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " Device login=" + ByteUtil.bytesToHexString(datas));
        }

        // The ack is written without retry. LoginAckCallBack receives this manager and the login
        // frame.
        writeOnlyOnce(CommandFrames.buildLoginAck(datas), new LoginAckCallBack(this, datas));
    }

    /**
     * Read device configuration
     */

    final void getDeviceSupportParams(byte startTag) {

        // Reads the config tag list page by page. Byte 4 of the reply names the next page. Asking
        // for 0 and getting 5, then asking for 5 and getting 0, ends paging and starts the state
        // list at 0. A reply that repeats the requested page also ends it, so a device that keeps
        // answering the same page cannot loop.
        writeWithRetry(myApplication, CommandFrames.buildSupportConfigQuery(startTag), new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {

                if (supportConfig == null) {
                    supportConfig = PacketUtil.getPayload(data, 3);
                } else {
                    supportConfig = byteMerger(supportConfig, PacketUtil.getPayload(data, 3));
                }

                if (data[4] == 0 || data[4] == startTag) {

                    readDeviceState((byte) 0);

                } else {

                    getDeviceSupportParams(data[4]);
                }

            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });
    }

    /**
     * Get device supported status, package by package, until the device returns an empty
     * package number or the requested one.
     */
    private void readDeviceState(byte startTag) {

        // Same paging as the config list. It appends to supportState and then hands over to
        // readDeviceControlEvent.
        writeWithRetry(myApplication, CommandFrames.buildSupportStateQuery(startTag), new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {

                if (supportState == null) {
                    supportState = PacketUtil.getPayload(data, 3);
                } else {
                    supportState = byteMerger(supportState, PacketUtil.getPayload(data, 3));
                }

                if (data[4] == 0 || data[4] == startTag) {

                    readDeviceControlEvent();
                } else {

                    readDeviceState(data[4]);
                }

            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });

    }


    private void readDeviceControlEvent() {

        // Control and event tags come as a single query, handled by SupportControlCallBack.
        writeWithRetry(myApplication, CommandFrames.buildSupportControlQuery(), new SupportControlCallBack(this));
    }


    /**
     * Reads config values in batches from selectIndex. A batch holds up to 4 tags, or 2 when the
     * first tag's size is above 1, and never more than the tags left. With 6 tags, cursor at 4 and
     * a first size of 1, the batch takes min(4, 2) = 2 tags. supportConfig must be non-null with
     * selectIndex inside it.
     */
    final void generateSynchronDeviceConfig() {

        List<Byte> datas = new ArrayList<>();
        int size = 4;

        if (CmdSize.getCmdSize(supportConfig[selectIndex]) > 1) {
            size = 2;
            if (supportConfig.length - selectIndex < 2) {
                size = supportConfig.length - selectIndex;
            }
        } else {
            if (supportConfig.length - selectIndex < 4) {
                size = supportConfig.length - selectIndex;
            }
        }

        for (int i = 0; i < size; i++) {

            byte cmd = supportConfig[selectIndex++];
            byte[] cmdPacket = CommandFrames.buildBlankPacket(cmd, CmdSize.getCmdSize(cmd));

            // If this tag's size plus the bytes already queued exceeds 12, the cursor steps back
            // so the tag opens the next batch. If the first tag alone is too large, nothing is
            // sent and the chain stops here.
            if (CmdSize.getCmdSize(cmd) + datas.size() > 12) {
                selectIndex = selectIndex - 1;
                break;
            }

            for (int j = 0; j < cmdPacket.length; j++) {
                datas.add(cmdPacket[j]);
            }

        }

        if (datas.size() > 0) {

            byte[] data = new byte[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                data[i] = datas.get(i);
            }

            writeWithRetry(myApplication, CommandFrames.buildHeader5Frame(data), new DeviceWriteCallBack<byte[]>() {
                @Override
                public void onResponseSuccess(byte[] data) {

                    // The cursor reaching the end means every config tag was asked for, so the
                    // chain moves to the battery query with the type from the login frame.
                    if (supportConfig.length == selectIndex) {
                        if (SHOWLOG) {
                            Log.d(TAG, "generateGetConfig end");
                        }
                        synchronDeviceState(deviceType);
                        selectIndex = 0;
                    } else {
                        generateSynchronDeviceConfig();
                    }
                }

                @Override
                public void onWriteFailure(BleException exception) {

                }
            });

        }

    }

    /**
     * Generalized reading device status
     */
    private void generateSynchronDeviceState() {

        // Same batching as generateSynchronDeviceConfig over supportState, without the 12-byte
        // cap, sent in a header-7 frame. It ends with the time sync.
        List<Byte> datas = new ArrayList<>();

        int size = 4;

        if (CmdSize.getCmdSize(supportState[selectIndex]) > 1) {
            size = 2;
            if (supportState.length - selectIndex < 2) {
                size = supportState.length - selectIndex;
            }
        } else {
            if (supportState.length - selectIndex < 4) {
                size = supportState.length - selectIndex;
            }
        }

        for (int i = 0; i < size; i++) {

            byte cmd = supportState[selectIndex++];
            byte[] cmdPacket = CommandFrames.buildBlankPacket(cmd, CmdSize.getCmdSize(cmd));

            for (int j = 0; j < cmdPacket.length; j++) {
                datas.add(cmdPacket[j]);
            }

        }

        if (datas.size() > 0) {

            byte[] data = new byte[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                data[i] = datas.get(i);
            }

            writeWithRetry(myApplication, CommandFrames.buildHeader7Frame(data), new DeviceWriteCallBack<byte[]>() {
                @Override
                public void onResponseSuccess(byte[] data) {

                    if (supportState.length == selectIndex) {
                        Log.d(TAG, "generateSynchronDeviceState end");
                        synchronDeviceTime();
                        selectIndex = 0;
                    } else {
                        generateSynchronDeviceState();
                    }
                }

                @Override
                public void onWriteFailure(BleException exception) {

                }
            });

        }

    }


    /**
     * Battery query. Type 2 asks for tag 18 and type 1 asks for tags 16 and 17, but only the tags
     * the device listed as supported. When none is supported, it skips straight to the time sync.
     */
    private void synchronDeviceState(int device_type) {

        List<Byte> datas = new ArrayList<>();
        if (device_type == 2) {//BEACON

            if (isSupportState((byte) 18)) {

                byte[] cmdPacket = CommandFrames.buildCmd18((byte) 0);

                for (int j = 0; j < cmdPacket.length; j++) {
                    datas.add(cmdPacket[j]);
                }
            }

        } else {//WEARABLE TAG

            if (isSupportState((byte) 16)) {

                byte[] cmdPacket = CommandFrames.buildCmd16((byte) 0);

                for (int j = 0; j < cmdPacket.length; j++) {
                    datas.add(cmdPacket[j]);
                }
            }

            if (isSupportState((byte) 17)) {

                byte[] cmdPacket = CommandFrames.buildCmd17((byte) 0);

                for (int j = 0; j < cmdPacket.length; j++) {
                    datas.add(cmdPacket[j]);
                }
            }

        }


        if (datas.size() > 0) {

            byte[] data = new byte[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                data[i] = datas.get(i);
            }

            // Sent after a 10 ms delay on the main looper and then retried like any request.
            writeDelayWithRetry(myApplication, CommandFrames.buildHeader7Frame(data), new DeviceWriteCallBack<byte[]>() {
                @Override
                public void onResponseSuccess(byte[] data) {

                    // For type 2, byte 9 of the reply is stored as the battery value. For type 1,
                    // AlarmParser supplies both values, and its effect time is stored as the
                    // battery value.
                    if (device_type == 2) {

                        AlarmInfo aInfo = new AlarmInfo();
                        aInfo.setStatus(data[9]);


                        BluetoothManager.getInstance().getDevice().getParams().setBattery(aInfo.getStatus() + "");

                    } else {

                        AlarmInfo aInfo = AlarmParser.parseInfo(data);

                        BluetoothManager.getInstance().getDevice().getParams().setBattery(aInfo.getEffectTime() + "");
                        BluetoothManager.getInstance().getDevice().getParams().setBattery_volume(aInfo.getStatus() + "");
                    }


                    synchronDeviceTime();
                }

                @Override
                public void onWriteFailure(BleException exception) {

                }
            });

        } else {
            synchronDeviceTime();
        }

    }

    /**
     * Asks for tags 80 to 83 that are supported in one frame, then the alarm slots starting at 1.
     * If none is supported, nothing is sent and no later step runs.
     */
    private void synchronDeviceConfig() {

        List<Byte> datas = new ArrayList<>();

        if (isSupportConfig((byte) 80)) {

            byte[] cmdPacket = CommandFrames.buildOpPacket80((byte) 0);

            for (int i = 0; i < cmdPacket.length; i++) {
                datas.add(cmdPacket[i]);
            }

        }

        if (isSupportConfig((byte) 81)) {

            byte[] cmdPacket = CommandFrames.buildOpPacket81((byte) 0);

            for (int i = 0; i < cmdPacket.length; i++) {
                datas.add(cmdPacket[i]);
            }

        }

        if (isSupportConfig((byte) 82)) {

            byte[] cmdPacket = CommandFrames.buildOpPacket82((byte) 0);

            for (int i = 0; i < cmdPacket.length; i++) {
                datas.add(cmdPacket[i]);
            }

        }

        if (isSupportConfig((byte) 83)) {

            byte[] cmdPacket = CommandFrames.buildOpPacket83((byte) 0);

            for (int i = 0; i < cmdPacket.length; i++) {
                datas.add(cmdPacket[i]);
            }

        }

        if (datas.size() > 0) {

            byte[] data = new byte[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                data[i] = datas.get(i);
            }

            writeDelayWithRetry(myApplication, CommandFrames.buildHeader5Frame(data), new DeviceWriteCallBack<byte[]>() {
                @Override
                public void onResponseSuccess(byte[] data) {

                    synchronDeviceAlarm(1);

                }

                @Override
                public void onWriteFailure(BleException exception) {

                }
            });

        }
    }


    /**
     * Reads alarm slots two at a time, through tags 83+alarmIndex and 84+alarmIndex. Index 1 reads
     * tags 84 and 85, then 3 reads 86 and 87, then 5 reads 88 and 89. Since 5 is not below 4, the
     * chain moves to synchronDeviceState(). Parsed clocks are appended, so a repeated pass adds
     * duplicates to the list.
     */
    private void synchronDeviceAlarm(int alarmIndex) {

        List<Byte> datas = new ArrayList<>();

        if (isSupportConfig((byte) (83 + alarmIndex))) {

            byte[] cmdPacket = CommandFrames.buildSettingsFrame(alarmIndex, 0, 0, false, false, new int[]{1, 1, 1, 1, 1, 1, 1});

            for (int j = 0; j < cmdPacket.length; j++) {
                datas.add(cmdPacket[j]);
            }

        }

        if (isSupportConfig((byte) (83 + alarmIndex + 1))) {

            byte[] cmdPacket = CommandFrames.buildSettingsFrame((alarmIndex + 1), 0, 0, false, false, new int[]{1, 1, 1, 1, 1, 1, 1});

            for (int j = 0; j < cmdPacket.length; j++) {
                datas.add(cmdPacket[j]);
            }

        }


        if (datas.size() > 0) {

            byte[] data = new byte[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                data[i] = datas.get(i);
            }

            writeDelayWithRetry(myApplication, CommandFrames.buildHeader5Frame(data), new DeviceWriteCallBack<byte[]>() {
                @Override
                public void onResponseSuccess(byte[] data) {

                    List mList = AlarmParser.parseClocks(data, alarmIndex);

                    BluetoothManager.getInstance().getDevice().getParams().getAlarm_clock().addAll(mList);

                    if (alarmIndex < 4) {
                        synchronDeviceAlarm(alarmIndex + 2);
                    } else {

                        synchronDeviceState();
                    }

                }

                @Override
                public void onWriteFailure(BleException exception) {

                }
            });

        }

    }

    /**
     * Tags 16 and 17 only, parsed like the type 1 branch of the overload. If neither is supported,
     * nothing is sent and the time sync is not reached.
     */
    private void synchronDeviceState() {

        List<Byte> datas = new ArrayList<>();

        if (isSupportState((byte) 16)) {

            byte[] cmdPacket = CommandFrames.buildCmd16((byte) 0);

            for (int j = 0; j < cmdPacket.length; j++) {
                datas.add(cmdPacket[j]);
            }

        }

        if (isSupportState((byte) 17)) {

            byte[] cmdPacket = CommandFrames.buildCmd17((byte) 0);

            for (int j = 0; j < cmdPacket.length; j++) {
                datas.add(cmdPacket[j]);
            }

        }

        if (datas.size() > 0) {

            byte[] data = new byte[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                data[i] = datas.get(i);
            }

            writeDelayWithRetry(myApplication, CommandFrames.buildHeader7Frame(data), new DeviceWriteCallBack<byte[]>() {
                @Override
                public void onResponseSuccess(byte[] data) {

                    AlarmInfo aInfo = AlarmParser.parseInfo(data);

                    BluetoothManager.getInstance().getDevice().getParams().setBattery(aInfo.getEffectTime() + "");
                    BluetoothManager.getInstance().getDevice().getParams().setBattery_volume(aInfo.getStatus() + "");

                    synchronDeviceTime();
                }

                @Override
                public void onWriteFailure(BleException exception) {

                }
            });

        }

    }

    private void synchronDeviceTime() {

        // Last single-device step. Its reply is the only handshake reply that sets state 2 and
        // reports onConnectSuccess with the current GATT.
        writeWithRetry(myApplication, CommandFrames.buildTimeSyncFrame(), new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {

                if (SHOWLOG) {
                    Log.e("BluetoothManager", bleDevice.getMac() + " Connect success");
                }
                state = 2;
                if (bleGattCallback != null) {
                    bleGattCallback.onConnectSuccess(bleDevice, BleManagerHelper.getInstance().getGatt(bleDevice), 0);
                }

            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });
    }

    /**
     * The physical read and write interface only sends commands once and does not retry after sending.
     *
     * @param data Command frame to be sent
     */
    private void writeOnlyOnce(byte[] data, DeviceWriteCallBack callBack) {
        // No timer and no wait for a device reply: onResponseSuccess fires as soon as the write
        // completes and receives the bytes written. With no adopted device it does nothing and the
        // callback is never called.
        if (bleDevice != null) {
            BleManagerHelper.getInstance().write(bleDevice, "2F2DFFF0-2E85-649D-3545-3586428F5DA3", "2F2DFFF5-2E85-649D-3545-3586428F5DA3", data, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    if (SHOWLOG) {
                        Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " App writeOnlyOnce Write=" + ByteUtil.bytesToHexString(justWrite));
                    }
                    if (callBack != null) {
                        callBack.onResponseSuccess(justWrite);
                    }
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    if (callBack != null) {
                        callBack.onWriteFailure(exception);
                    }
                }
            });
        }

    }

    /**
     * context must be non-null. The handshake passes myApplication, which init sets.
     */
    protected void writeDelayWithRetry(final Context context, final byte[] data, final DeviceWriteCallBack callBack) {
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                writeWithRetry(context, data, callBack);

            }
        }, 10);
    }


    /**
     * Only widens the Activity to a Context.
     */
    protected void writeWithRetry(final Activity activity, final byte[] data, final DeviceWriteCallBack callBack) {

        writeWithRetry((Context) activity, data, callBack);
    }

    /**
     * Keeps one outstanding request. It cancels the previous timer, so the earlier request stops
     * being resent, and stores callBack as the receiver of the next 0x8x frame. It then starts a
     * WriteRetryTimer with a 12000 ms total and a 3000 ms interval that runs write. A reply still
     * pending for an earlier request will reach this newer callback.
     */
    void writeWithRetry(final Context context, final byte[] data, final DeviceWriteCallBack callBack) {

        if (timerCount != null) {
            timerCount.cancel();
        }

        notifyTag = 0;

        deviceWriteCallBack = callBack;

        timerCount = new WriteRetryTimer(12000L, TIME_INTERVAL, context, callBack, new Runnable() {
            @Override
            public void run() {
                write(data, callBack);
            }
        });

        timerCount.start();

    }

    /**
     * Raw write to characteristic ...F5. Success only logs, because completion comes later as a
     * notified 0x8x response.
     */
    private void write(byte[] data, DeviceWriteCallBack callBack) {
        if (bleDevice != null) {
            BleManagerHelper.getInstance().write(bleDevice, "2F2DFFF0-2E85-649D-3545-3586428F5DA3", "2F2DFFF5-2E85-649D-3545-3586428F5DA3", data, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    if (SHOWLOG) {
                        Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " App Write=" + ByteUtil.bytesToHexString(justWrite));
                    }
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    if (SHOWLOG) {
                        Log.e(BluetoothManager.class.getSimpleName(), bleDevice.getMac() + " onWriteFailure=" + exception.toString());
                    }

                    if (callBack != null) {
                        callBack.onWriteFailure(exception);
                    }

                    // This code and description from the helper mean the link is already gone, so
                    // disconnect handling runs here as an active disconnect.
                    if (exception.getCode() == 102 && "This device not connect!".equals(exception.getDescription())) {
                        doDisConnected(true, bleDevice, BleManagerHelper.getInstance().getGatt(bleDevice), 0);


                    }
                }
            });
        }

    }

    /**
     * Concatenates two arrays: [1, 2] and [3] give [1, 2, 3]. Neither may be null.
     */
    private static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**------------------------------------------Multi-device connection ----------------------------------------------------- */


    private void initConfig() {

        // The manager is fetched before the adapter checks, so it exists even without Bluetooth.
        // With no adapter, the method returns before the options below are set. Exceptions from
        // the adapter calls are swallowed.
        multiConnectManager = BleManager.getMultiConnectManager(myApplication);

        try {

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();


            if (bluetoothAdapter == null) {
                // Device does not support Bluetooth
                return;
            }

            // Turn Bluetooth on if it is currently off.
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
        } catch (Exception e) {

        }


        BleParamsOptions bleParamsOptions = new BleParamsOptions.Builder()
                .setBackgroundBetweenScanPeriod(5 * 60 * 1000L)//Idle time between scans in the background, in milliseconds.
                .setBackgroundScanPeriod(10000L)//Scan duration in the background, in milliseconds.
                .setForegroundBetweenScanPeriod(2000L)//Idle time between scans in the foreground, in milliseconds.
                .setForegroundScanPeriod(10000L)//Scan duration in the foreground, in milliseconds.
                .setDebugMode(false)//Debug mode off.
                .setMaxConnectDeviceNum(7)//Maximum number of connected devices.
                .setReconnectBaseSpaceTime(1000L)//Basic reconnection interval, in milliseconds.
                .setReconnectMaxTimes(Integer.MAX_VALUE)//Maximum number of reconnections.
                .setReconnectStrategy(3)//Scheme for subsequent failed connections.
                .setReconnectedLineToExponentTimes(5)
                .setConnectTimeOutTimes(20000)//Waiting time for the GATT services to respond after connecting, in milliseconds.
                .build();
        BleManager.setBleParamsOptions(bleParamsOptions);
    }

    /**
     * Enable notifications on the device's characteristics
     */
    private void enableNotification(BluetoothGatt gatt) {
        // Turns notifications on for write characteristic ...F5, which also writes its descriptor,
        // and then sets the local flag for notify characteristic ...F4. It returns quietly when
        // the GATT, service or write characteristic is missing.
        if (gatt == null) {
            return;
        }

        BluetoothGattService gattService = gatt.getService(UUID.fromString("2F2DFFF0-2E85-649D-3545-3586428F5DA3"));

        if (gattService == null) {
            return;
        }

        BluetoothGattCharacteristic writeCharacteristic = gattService.getCharacteristic(UUID.fromString("2F2DFFF5-2E85-649D-3545-3586428F5DA3"));


        if (writeCharacteristic == null) {
            return;
        }


        setCharacteristicNotification(gatt, writeCharacteristic, true);

        BluetoothGattCharacteristic notifyCharacteristic = gattService.getCharacteristic(UUID.fromString("2F2DFFF4-2E85-649D-3545-3586428F5DA3"));

        gatt.setCharacteristicNotification(notifyCharacteristic, true);
    }


    /**
     * Set characteristic notification
     */
    private void setCharacteristicNotification(BluetoothGatt mBluetoothGatt, BluetoothGattCharacteristic characteristic, boolean enable) {

        // For characteristic ...F5, the descriptor looked up by UUID ...F4 gets
        // ENABLE_NOTIFICATION_VALUE and is written to the device. The descriptor must exist, or
        // setValue throws.
        if (mBluetoothGatt == null) {
            return;
        }

        mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
        if (UUID.fromString("2F2DFFF5-2E85-649D-3545-3586428F5DA3").equals(characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("2F2DFFF4-2E85-649D-3545-3586428F5DA3"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);

        }

    }


    /**
     * Parses the login frame into the shared device params, so the last device to log in wins. The
     * version is nibble-split: a byte of 0x21 gives "2.1". It is read from byte 12 when byte 10 is
     * 0x03, or from byte 15 when byte 13 is 0x03. The reset flag comes 3 bytes after the version,
     * when the frame is long enough.
     */
    private void deviceLogin(String mac, byte[] datas) {//Verification logic after device pairing is successful

        if (SHOWLOG) {
            Log.e(BluetoothManager.class.getSimpleName(), mac + " Device login=" + ByteUtil.bytesToHexString(datas));
        }


        BluetoothManager.getInstance().getDevice().getParams().setDevice_type(datas[9]);

        if (datas[10] == 0x03) {

            BluetoothManager.getInstance().getDevice().getParams().setFirmware_version(((datas[12] & 0xF0) >> 4) + "." + (datas[12] & 0x0F));

            if (datas.length > 15) {
                BluetoothManager.getInstance().getDevice().getParams().setReset(datas[15]);
            }
        } else {
            if (datas[13] == 0x03) {
                BluetoothManager.getInstance().getDevice().getParams().setFirmware_version(((datas[15] & 0xF0) >> 4) + "." + (datas[15] & 0x0F));
                if (datas.length > 18) {
                    BluetoothManager.getInstance().getDevice().getParams().setReset(datas[18]);
                }
            }
        }

        // The ack is written without response on the MAC's own write characteristic, with no
        // retry.
        gattCharacteristicMap.get(mac).setValue(CommandFrames.buildLoginAck(datas));
        gattCharacteristicMap.get(mac).setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        gattArrayMap.get(mac).writeCharacteristic(gattCharacteristicMap.get(mac));
    }

    /**
     * Read device configuration
     */
    final void multideviceGetDeviceSupportParams(String mac, byte[] datas) {

        // Multi-device paging of the config tag list. The caller sets packageNum and builds the
        // first query. A non-zero status closes the link. Paging ends when byte 4 equals
        // packageNum. Starting at 0, a reply of 5 asks for page 5, and a reply of 5 then ends it.
        multideviceWriteWithRetry(mac, datas, new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {
                if (PacketUtil.getStatus(data) != 0) {
                    closeDevConn(mac);
                } else {
                    if (supportConfig == null) {
                        supportConfig = PacketUtil.getPayload(data, 3);
                    } else {
                        supportConfig = byteMerger(supportConfig, PacketUtil.getPayload(data, 3));
                    }

                    // The list is stored under the MAC before paging the state list, which
                    // restarts from page 0x08.
                    if (data[4] == packageNum) {

                        supportConfigMap.put(mac, supportConfig);
                        packageNum = (byte) 0x08;

                        multideviceGetDeviceSupportState(mac, CommandFrames.buildSupportStateQuery(packageNum));
                    } else {
                        packageNum = data[4];
                        multideviceGetDeviceSupportParams(mac, CommandFrames.buildSupportConfigQuery(packageNum));
                    }
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });
    }

    /**
     * Get device supported status, package by package
     */
    private void multideviceGetDeviceSupportState(String mac, byte[] datas) {

        // Same paging for the state list. When it ends, the list is stored and the control query
        // follows.
        multideviceWriteWithRetry(mac, datas, new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {
                if (PacketUtil.getStatus(data) != 0) {
                    closeDevConn(mac);
                } else {


                    if (supportState == null) {
                        supportState = PacketUtil.getPayload(data, 3);
                    } else {
                        supportState = byteMerger(supportState, PacketUtil.getPayload(data, 3));
                    }

                    if (data[4] == packageNum) {
                        Log.d("linyb", "supportConfig = " + supportConfig.length);
                        supportStateMap.put(mac, supportState);

                        multideviceGetDeviceSupportControl(mac, CommandFrames.buildSupportControlQuery());
                    } else {
                        packageNum = data[4];
                        multideviceGetDeviceSupportState(mac, CommandFrames.buildSupportStateQuery(packageNum));
                    }
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });
    }

    /**
     * Get Device Support Control
     */


    private void multideviceGetDeviceSupportControl(String mac, byte[] datas) {
        // Control tags come in one reply with no paging. The event query follows.
        multideviceWriteWithRetry(mac, datas, new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {

                if (PacketUtil.getStatus(data) != 0) {
                    closeDevConn(mac);
                } else {

                    supportControl = PacketUtil.getPayload(data, 3);
                    supportControlMap.put(mac, supportControl);
                    multideviceGetDeviceSupportEvent(mac, CommandFrames.buildSupportEventQuery());
                }


            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });
    }

    private void multideviceGetDeviceSupportEvent(String mac, byte[] datas) {

        // Resets the cursor before the value reads start at the first config tag.
        multideviceWriteWithRetry(mac, datas, new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {

                if (PacketUtil.getStatus(data) != 0) {
                    closeDevConn(mac);
                } else {

                    supportEvent = PacketUtil.getPayload(data, 3);
                    supportEventMap.put(mac, supportEvent);
                    selectIndex = 0;
                    getDeviceConfigValue(mac);
                }

            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });
    }

    /**
     * Per-MAC version of generateSynchronDeviceConfig, with the same batch sizes and 12-byte cap,
     * plus a status check that closes the link. Each reply's payload is appended to
     * supportConfigValue, and the array moves to the map in setDeviceTime.
     */
    private void getDeviceConfigValue(String mac) {

        List<Byte> datas = new ArrayList<>();
        int size = 4;

        if (CmdSize.getCmdSize(supportConfig[selectIndex]) > 1) {
            size = 2;
            if (supportConfig.length - selectIndex < 2) {
                size = supportConfig.length - selectIndex;
            }
        } else {
            if (supportConfig.length - selectIndex < 4) {
                size = supportConfig.length - selectIndex;
            }
        }


        for (int i = 0; i < size; i++) {

            byte cmd = supportConfig[selectIndex++];
            byte[] cmdPacket = CommandFrames.buildBlankPacket(cmd, CmdSize.getCmdSize(cmd));

            if (CmdSize.getCmdSize(cmd) + datas.size() > 12) {
                selectIndex = selectIndex - 1;
                break;
            }

            for (int j = 0; j < cmdPacket.length; j++) {
                datas.add(cmdPacket[j]);
            }

        }
        if (datas.size() > 0) {

            byte[] data = new byte[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                data[i] = datas.get(i);
            }

            multideviceWriteWithRetry(mac, CommandFrames.buildHeader5Frame(data), new DeviceWriteCallBack<byte[]>() {
                @Override
                public void onResponseSuccess(byte[] data) {

                    if (PacketUtil.getStatus(data) != 0) {
                        closeDevConn(mac);
                    } else {


                        // The next step is queued before this reply's payload is appended. That
                        // payload is still stored, because the append runs before this handler
                        // returns.
                        if (supportConfig.length == selectIndex) {
                            if (SHOWLOG) {
                                Log.d(TAG, "generateGetConfig end");
                            }
                            selectIndex = 0;
                            getDeviceStateValue(mac);

                        } else {
                            getDeviceConfigValue(mac);
                        }

                        if (supportConfigValue == null) {
                            supportConfigValue = PacketUtil.getPayload(data, 3);
                        } else {
                            supportConfigValue = byteMerger(supportConfigValue, PacketUtil.getPayload(data, 3));
                        }
                    }


                }

                @Override
                public void onWriteFailure(BleException exception) {

                }
            });

        }
    }

    /**
     * Reads state values in batches with the 12-byte cap. Replies are not status-checked here. The
     * last batch moves on to the battery query with the type set by the login frame.
     */
    private void getDeviceStateValue(String mac) {

        List<Byte> datas = new ArrayList<>();

        int size = 4;

        if (CmdSize.getCmdSize(supportState[selectIndex]) > 1) {
            size = 2;
            if (supportState.length - selectIndex < 2) {
                size = supportState.length - selectIndex;
            }
        } else {
            if (supportState.length - selectIndex < 4) {
                size = supportState.length - selectIndex;
            }
        }


        for (int i = 0; i < size; i++) {

            byte cmd = supportState[selectIndex++];
            byte[] cmdPacket = CommandFrames.buildBlankPacket(cmd, CmdSize.getCmdSize(cmd));

            if (CmdSize.getCmdSize(cmd) + datas.size() > 12) {
                selectIndex = selectIndex - 1;
                break;
            }

            for (int j = 0; j < cmdPacket.length; j++) {
                datas.add(cmdPacket[j]);
            }

        }
        if (datas.size() > 0) {

            byte[] data = new byte[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                data[i] = datas.get(i);
            }

            multideviceWriteWithRetry(mac, CommandFrames.buildHeader7Frame(data), new DeviceWriteCallBack<byte[]>() {
                @Override
                public void onResponseSuccess(byte[] data) {
                    if (supportState.length == selectIndex) {
                        Log.d(TAG, "generateGetConfig end");
                        getDeviceBatteryState(mac, deviceType);
                        selectIndex = 0;
                    } else {
                        getDeviceStateValue(mac);
                    }
                    if (supportStateValue == null) {
                        supportStateValue = PacketUtil.getPayload(data, 3);
                    } else {
                        supportStateValue = byteMerger(supportStateValue, PacketUtil.getPayload(data, 3));
                    }

                }

                @Override
                public void onWriteFailure(BleException exception) {

                }
            });

        }
    }


    /**
     * Same tag choice as synchronDeviceState(int). Here the reply is only status-checked, and its
     * values are not stored. When no tag is supported, it skips straight to the time sync.
     */
    private void getDeviceBatteryState(String mac, int device_type) {

        List<Byte> datas = new ArrayList<>();
        if (device_type == 2) {//BEACON

            if (isSupportState((byte) 18)) {

                byte[] cmdPacket = CommandFrames.buildCmd18((byte) 0);

                for (int j = 0; j < cmdPacket.length; j++) {
                    datas.add(cmdPacket[j]);
                }
            }

        } else {//WEARABLE TAG

            if (isSupportState((byte) 16)) {

                byte[] cmdPacket = CommandFrames.buildCmd16((byte) 0);

                for (int j = 0; j < cmdPacket.length; j++) {
                    datas.add(cmdPacket[j]);
                }
            }

            if (isSupportState((byte) 17)) {

                byte[] cmdPacket = CommandFrames.buildCmd17((byte) 0);

                for (int j = 0; j < cmdPacket.length; j++) {
                    datas.add(cmdPacket[j]);
                }
            }

        }

        if (datas.size() > 0) {

            byte[] data = new byte[datas.size()];

            for (int i = 0; i < datas.size(); i++) {
                data[i] = datas.get(i);
            }

            multideviceWriteWithRetry(mac, CommandFrames.buildHeader7Frame(data), new DeviceWriteCallBack<byte[]>() {
                @Override
                public void onResponseSuccess(byte[] data) {

                    if (PacketUtil.getStatus(data) != 0) {
                        closeDevConn(mac);
                    } else {
                        setDeviceTime(mac);
                    }
                }

                @Override
                public void onWriteFailure(BleException exception) {

                }
            });

        } else {
            setDeviceTime(mac);
        }

    }


    /**
     * Final multi-device step. It copies the value arrays into the per-MAC maps, then reports
     * success, which reads the maps. Only after that does it clear the scratch fields, so the next
     * device's handshake starts from null. The maps keep the arrays, because only the fields are
     * set to null.
     */
    private void setDeviceTime(String mac) {

        multideviceWriteWithRetry(mac, CommandFrames.buildTimeSyncFrame(), new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {

                if (SHOWLOG) {
                    Log.d("linyb", "supportConfigMap size = " + supportConfigMap.get(mac).length);
                    Log.d("linyb", "supportConfigValue: " + ByteUtil.bytesToHexString(supportConfigValue));
                }
                supportConfigValueMap.put(mac, supportConfigValue);
                supportStateValueMap.put(mac, supportStateValue);
                multideviceConnectCallback.onConnectSuccess(mac, 0);

                if (supportConfig != null || supportControl != null || supportState != null || supportEvent != null || supportConfigValue != null || supportStateValue != null) {
                    supportConfig = null;
                    supportControl = null;
                    supportState = null;
                    supportEvent = null;
                    supportConfigValue = null;
                    supportStateValue = null;
                }

            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });
    }

    private void getDeviceSupportParams(String mac, int opId, byte opType, byte startTag, DevParamCallBack devParamCallBack) {

        // opType 0x0A pages the config tag list and 0x0B the state tag list. Any other value
        // throws before anything is written.
        byte[] datas = {};
        switch (opType) {
            case 0x0A:
                datas = CommandFrames.buildSupportConfigQuery(startTag);
                break;
            case 0x0B:
                datas = CommandFrames.buildSupportStateQuery(startTag);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + opType);
        }
        multideviceWriteWithRetry(mac, datas, new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {

                // When byte 4 is 0 or repeats the page asked for, no further page is requested.
                // Otherwise the next page is requested before this page is reported.
                if (data[4] == 0 || data[4] == startTag) {

                } else {

                    getDeviceSupportParams(mac, opId, opType, data[4], devParamCallBack);

                }
                // Each page is reported on its own: paramList holds that page's payload and stat
                // holds byte 5.
                if (devParamCallBack != null) {

                    paramOpRespCbBean.setDn(SNMap.get(mac));
                    paramOpRespCbBean.setMac(mac);
                    paramOpRespCbBean.setOpId(opId);
                    paramOpRespCbBean.setParams(null);
                    paramOpRespCbBean.setParamList(PacketUtil.getPayload(data, 3));
                    paramOpRespCbBean.setStat(data[5]);
                    paramOpRespCbBean.setResult(true);
                    devParamCallBack.respCb(paramOpRespCbBean);
                }


            }

            @Override
            public void onWriteFailure(BleException exception) {

                if (devParamCallBack != null) {
                    paramOpRespCbBean.setDn(SNMap.get(mac));
                    paramOpRespCbBean.setMac(mac);
                    paramOpRespCbBean.setOpId(opId);
                    paramOpRespCbBean.setParams(null);
                    paramOpRespCbBean.setParamList(null);
                    paramOpRespCbBean.setStat(exception.getCode());
                    paramOpRespCbBean.setResult(false);
                    devParamCallBack.respCb(paramOpRespCbBean);
                }
            }
        });

    }

    /**
     * Same TLV split as parseParamValueData, applied to the frame's payload.
     */
    private List<ParamTlvBean> processingReturnedData(byte[] datas) {
        byte[] temp = PacketUtil.getPayload(datas, 3);
        List<ParamTlvBean> mParamList = new ArrayList<>();
        for (int i = 0; i + 1 < temp.length; ) {
            ParamTlvBean paramTlvBean = new ParamTlvBean();
            paramTlvBean.setTag(temp[i++]);
            paramTlvBean.setLen(temp[i++]);
            if (paramTlvBean.getLen() < 0 || paramTlvBean.getLen() > temp.length - i) {
                break;
            }
            byte[] value = new byte[paramTlvBean.getLen()];
            for (int j = 0; j < paramTlvBean.getLen(); j++) {
                value[j] = temp[i++];
            }
            paramTlvBean.setValue(value);
            mParamList.add(paramTlvBean);
        }
        return mParamList;
    }


    /**
     * Multi-device dispatcher, called with the MAC of the sending device.
     */
    final void responseDatas(String mac, byte[] originalDatas) {

        byte cmd = PacketUtil.getOpcode(originalDatas);

        switch (cmd) {
            case (byte) 0x82:
            case (byte) 0x85:
            case (byte) 0x86:
            case (byte) 0x87:
            case (byte) 0x88:
            case (byte) 0x8A:
            case (byte) 0x8B:
            case (byte) 0x8C:
            case (byte) 0x8D:
                if (SHOWLOG) {
                    Log.e(BluetoothManager.class.getSimpleName(), mac + " Device Response:" + ByteUtil.bytesToHexString(originalDatas));
                }
                // Cancelling the MAC's timer stops the resends of the request this frame answers.
                if (timerMap.get(mac) != null) {
                    timerMap.get(mac).cancel();//Cancel command sending timer
                }
                notifyTag = cmd;
                DeviceWriteCallBack deviceWriteCallBack = writeCallBackMap.get(mac);
                if (PacketUtil.getStatus(originalDatas) == 0) {
                    if (deviceWriteCallBack != null) {
                        deviceWriteCallBack.onResponseSuccess(originalDatas);
                    }
                } else {
                    if (deviceWriteCallBack != null) {
                        String reason = "Response Error";
                        // The failure code is byte 5 of the frame, not a fixed value as in
                        // single-device mode.
                        byte status = originalDatas[5];

                        deviceWriteCallBack.onWriteFailure(new BleException(status, reason) {
                        });
                    }
                }
                break;

            case 0x01:

                if (originalDatas[9] == 0x02) {
                    deviceType = 2;
                } else {
                    deviceType = 1;
                }

                deviceLogin(mac, originalDatas);

                break;

            case 0x03:
                if (SHOWLOG) {
                    Log.e(BluetoothManager.class.getSimpleName(), mac + " Device Notify:" + ByteUtil.bytesToHexString(originalDatas));
                }
                if (PacketUtil.getStatus(originalDatas) == 0) {


                    // The ack goes out without response and without retry, before listeners are
                    // told.
                    gattCharacteristicMap.get(mac).setValue(CommandFrames.buildEventAck(originalDatas));
                    gattCharacteristicMap.get(mac).setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    gattArrayMap.get(mac).writeCharacteristic(gattCharacteristicMap.get(mac));

                    // Notice 57 carries a map with the MAC, status byte 5 and the parsed TLV list.
                    // The stored event callback, if any, gets the same list.
                    Map<String, Object> map = new ArrayMap<>();
                    map.put("mac", mac);
                    map.put("status", originalDatas[5]);


                    List<ParamTlvBean> mParamList = processingReturnedData(originalDatas);
                    map.put("data", mParamList);

                    NoticeUtils.getInstance().doSendNotice(57, map);
                    if (eventCallBackMap.get(mac) != null) {
                        EventCbBean eventCbBean = new EventCbBean();
                        eventCbBean.setDn(SNMap.get(mac));
                        eventCbBean.setMac(mac);
                        eventCbBean.setParams(mParamList);
                        eventCallBackMap.get(mac).onCallBack(eventCbBean);

                    }


                }

                break;
            case 0x04:

                if (SHOWLOG) {
                    Log.e(BluetoothManager.class.getSimpleName(), mac + " Device Notify:" + ByteUtil.bytesToHexString(originalDatas));
                }
                if (PacketUtil.getStatus(originalDatas) == 0) {

                    // Notice 56 is sent for 0x04 frames, otherwise handled like 0x03, with the
                    // notify callback.
                    gattCharacteristicMap.get(mac).setValue(CommandFrames.buildNotifyAck(originalDatas));
                    gattCharacteristicMap.get(mac).setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    gattArrayMap.get(mac).writeCharacteristic(gattCharacteristicMap.get(mac));

                    Map<String, Object> map = new ArrayMap<>();
                    map.put("mac", mac);
                    map.put("status", originalDatas[5]);


                    List<ParamTlvBean> mParamList = processingReturnedData(originalDatas);
                    map.put("data", mParamList);

                    NoticeUtils.getInstance().doSendNotice(56, map);

                    if (notifyCallBackMap.get(mac) != null) {
                        NotifyCbBean notifyCbBean = new NotifyCbBean();
                        notifyCbBean.setDn(SNMap.get(mac));
                        notifyCbBean.setMac(mac);
                        notifyCbBean.setParams(mParamList);
                        notifyCallBackMap.get(mac).onCallBack(notifyCbBean);
                    }
                    //The tags in the received response frame need to be updated to the stored values
                    for (int i = 0; i < mParamList.size(); i++) {

                        // Each TLV is applied to both stored arrays. Each update only changes an
                        // array that already holds the tag.
                        updateSupportStateValue(mac, mParamList.get(i).getTag(), mParamList.get(i).getLen(), mParamList.get(i).getValue());
                        updateSupportConfigValue(mac, mParamList.get(i).getTag(), mParamList.get(i).getLen(), mParamList.get(i).getValue());
                    }

                }

                break;
            default:
                if (SHOWLOG) {
                    Log.e(BluetoothManager.class.getSimpleName(), mac + " Device Notify=" + ByteUtil.bytesToHexString(originalDatas));
                }
                break;
        }
    }



    /**
     * 写数据
     */
    final void multideviceWriteWithRetry(String mac, byte[] datas, DeviceWriteCallBack deviceWriteCallBack) {


        // Cancels and replaces the MAC's timer and callback. It then rewrites the same bytes
        // without response at once and every TIME_INTERVAL ms, until a 0x8x frame for the MAC, a
        // newer write or the retry limit stops it. The timer runs on its own thread, and the MAC
        // must be in both GATT maps.
        if (SHOWLOG) {
            Log.d("linyb", "mac" + mac);
        }
        if (timerMap.get(mac) != null) {
            timerMap.get(mac).cancel();
        }
        notifyTag = 0;
        writeCallBackMap.put(mac, deviceWriteCallBack);

        Timer mTimer = new Timer();
        timerMap.put(mac, mTimer);
        mTimer.schedule(new TimerTask() {
            int reSending = 0;//Resend count

            @Override
            public void run() {

                if (SHOWLOG) {
                    Log.d("linyb", "send byte[] msg run");
                }
                reSending++;
                gattCharacteristicMap.get(mac).setValue(datas);
                gattCharacteristicMap.get(mac).setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                // The list of connected devices is only used for logging.
                List<BluetoothDevice> list = multiConnectManager.getConnectedDevice();
                if (SHOWLOG) {
                    for (int i = 0; i < list.size(); i++) {
                        Log.d("linyb", "list" + i + " = " + list.get(i).getAddress());
                    }
                }

                gattArrayMap.get(mac).writeCharacteristic(gattCharacteristicMap.get(mac));

                // reSending belongs to this task, so each request gets its own count of 4 writes
                // before the link is closed.
                if (reSending > MAX_RETRY_TIMES) {//The command was resent too many times, so the connection is closed.
                    reSending = 0;
                    mTimer.cancel();
                    closeDevConn(mac);
                }

            }

        }, 0L, TIME_INTERVAL);

    }

    /**
     * Disconnects the MAC and removes it from the manager's queue. It then runs the disconnect
     * callback, which clears the scratch arrays.
     */
    void closeDevConn(String mac) {
        multiConnectManager.disconnect(mac);
        multiConnectManager.removeDeviceFromQueue(mac);
        multideviceConnectCallback.onDisConnected(true, mac, 0);
    }


    /**
     * Update the value of config
     */
    private void updateSupportConfigValue(String mac, byte cmd, int len, byte[] value) {
        // Does nothing unless the MAC is connected. Value bytes start 2 past the tag, after the
        // tag and length bytes. If the tag 0x10 is at index 0 of 10 02 00 00, value 01 02 gives 10
        // 02 01 02. Writes stop at len, the value length and the array end. The stored array
        // changes in place.
        if (isConnectedMultidevice(mac)) {//multi-device

            byte[] configValue = supportConfigValueMap.get(mac);
            int paramIndex = ByteUtil.getByteIndexOf(configValue, new byte[]{cmd}, 0);
            if (paramIndex > -1 && value != null) {
                for (int i = 0; i < len && i < value.length && paramIndex + 2 + i < configValue.length; i++) {
                    configValue[paramIndex + 2 + i] = value[i];
                }
            }

        }
    }


    /**
     * Update the value of state
     */
    private void updateSupportStateValue(String mac, byte cmd, int len, byte[] value) {
        // Same in-place update as updateSupportConfigValue, on the MAC's state value array.
        if (isConnectedMultidevice(mac)) {//multi-device

            byte[] stateValue = supportStateValueMap.get(mac);
            int paramIndex = ByteUtil.getByteIndexOf(stateValue, new byte[]{cmd}, 0);
            if (paramIndex > -1 && value != null) {
                for (int i = 0; i < len && i < value.length && paramIndex + 2 + i < stateValue.length; i++) {
                    stateValue[paramIndex + 2 + i] = value[i];

                }
            }

        }
    }


    /**
     * DeviceController receives the static instance rather than this. The two match only when init
     * runs on the object getInstance returns. Each call replaces the callbacks below, which resets
     * their failure counters.
     */
    public void init(Application application) {
        myApplication = application;
        BleManagerHelper.getInstance().setApplication(application);
        BleManagerHelper.getInstance().setLogEnabled(LOG_DEBUG);
        initConfig();
        CmdSize.init();
        CmdExplain.init();
        CmdExplainEN.init();
        device = new DeviceController(instance);
        bleGattCallback = new BluetoothBleGattCallBack() {
            // Counts failures in a row. The first failure retries once and the second posts notice
            // 37. Success or disconnect resets the count.
            int failCount = 0;

            @Override
            public void onStartConnect(BleDevice bleDevice) {
                if (connectTimer != null) {
                    connectTimer.cancel();
                }
                // A new 60 s DisconnectTimer for this MAC replaces any earlier one.
                connectTimer = new DisconnectTimer(60 * 1000L, bleDevice.getMac());
                connectTimer.start();
                NoticeUtils.getInstance().doSendNotice(38, bleDevice.getMac());
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                failCount++;
                if (failCount < 2) {
                    getInstance().internalConnect(bleDevice.getMac());
                } else {
                    failCount = 0;
                    NoticeUtils.getInstance().doSendNotice(37, bleDevice.getMac());
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                failCount = 0;
                NoticeUtils.getInstance().doSendNotice(36, bleDevice.getMac());
            }


            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                failCount = 0;

                NoticeUtils.getInstance().doSendNotice(39, device.getMac());

                // Clears the tag lists and cursor so the next connection reads them again. The
                // value arrays are left to doDisConnected.
                if (supportConfig != null || supportControl != null || supportState != null || supportEvent != null) {
                    supportConfig = null;
                    supportControl = null;
                    supportState = null;
                    supportEvent = null;
                }
                selectIndex = 0;

            }
        };
        multideviceConnectCallback = new MultideviceConnectCallBack() {
            int failCount = 0;

            @Override
            public void onStartConnect(String mac) {
                if (multideviceConnectTimer != null) {
                    multideviceConnectTimer.cancel();
                }
                // A single watch timer is shared by all MACs, so a new attempt cancels the watch
                // on an earlier one.
                multideviceConnectTimer = new MultiDeviceCloseTimer(TIMEOUT, mac);//Watches whether the device responds within the timeout period
                multideviceConnectTimer.start();
                NoticeUtils.getInstance().doSendNotice(38, mac);
            }

            @Override
            public void onConnectFail(String mac) {
                failCount++;
                if (failCount < 2) {
                    // The retry replays the last stored request.
                    getInstance().openDevConn(openDevConnBean);
                } else {
                    failCount = 0;
                    NoticeUtils.getInstance().doSendNotice(37, mac);
                    if (failCallBackMap.get(mac) != null) {
                        ConnFailCbBean connFailCbBean = new ConnFailCbBean();
                        connFailCbBean.setDn(SNMap.get(mac));
                        connFailCbBean.setMac(mac);
                        connFailCbBean.setMsg("Device connection failed");
                        connFailCbBean.setSys("Device connection failed");
                        failCallBackMap.get(mac).onCallBack(connFailCbBean);
                    }
                }
            }

            @Override
            public void onConnectSuccess(String mac, int BLEDisconnectState) {
                failCount = 0;


                NoticeUtils.getInstance().doSendNotice(36, mac);
                // Builds the bean from the per-MAC maps and parses the value arrays, so those maps
                // must hold entries for the MAC. Callbacks are stored for later frames only when a
                // success callback was given. The version comes from the shared device params.
                if (openDevConnBean.getSuccCb() != null) {
                    ConnSuccCbBean connSuccCbBean = new ConnSuccCbBean();
                    connSuccCbBean.setDn(SNMap.get(mac));
                    connSuccCbBean.setMac(mac);
                    connSuccCbBean.setDeviceType(deviceType);
                    connSuccCbBean.setDeviceVersion(getInstance().getDevice().getParams().getFirmware_version());
                    connSuccCbBean.setStatTags(supportStateMap.get(mac));
                    connSuccCbBean.setConfTags(supportConfigMap.get(mac));
                    connSuccCbBean.setCtrlTags(supportControlMap.get(mac));
                    connSuccCbBean.setEvtTags(supportEventMap.get(mac));
                    connSuccCbBean.setStatParams(parseParamValueData(supportStateValueMap.get(mac)));
                    connSuccCbBean.setConfParams(parseParamValueData(supportConfigValueMap.get(mac)));
                    openDevConnBean.getSuccCb().onCallBack(connSuccCbBean);

                    //Store the callback
                    succCallBackMap.put(mac, openDevConnBean.getSuccCb());
                    failCallBackMap.put(mac, openDevConnBean.getFailCb());
                    notifyCallBackMap.put(mac, openDevConnBean.getNotifyCb());
                    eventCallBackMap.put(mac, openDevConnBean.getEventCb());
                    disconnCallBackMap.put(mac, openDevConnBean.getDisconnCb());
                }
            }


            @Override
            public void onDisConnected(boolean isActiveDisConnected, String mac, int BLEDisconnectState) {
                failCount = 0;
                NoticeUtils.getInstance().doSendNotice(39, mac);

                if (disconnCallBackMap.get(mac) != null) {
                    DisconnCbBean disconnCbBean = new DisconnCbBean();
                    disconnCbBean.setDn(SNMap.get(mac));
                    disconnCbBean.setMac(mac);
                    disconnCallBackMap.get(mac).onCallBack(disconnCbBean);
                }

                // The per-MAC maps are kept, and only the shared scratch arrays and cursor are
                // reset.
                if (supportConfig != null || supportControl != null || supportState != null || supportEvent != null || supportConfigValue != null || supportStateValue != null) {
                    supportConfig = null;
                    supportControl = null;
                    supportState = null;
                    supportEvent = null;
                    supportConfigValue = null;
                    supportStateValue = null;
                }

                selectIndex = 0;
            }
        };
    }

    public IDevice getDevice() {
        return device;
    }

    /**
     * True only for the adopted device after its handshake has set state 2.
     */
    public boolean isConnected(String mac) {

        if (bleDevice == null) {
            return false;
        } else if (bleDevice.getMac().equals(mac) && getConnectState(mac) == 2) {
            return true;
        }

        return false;

    }

    /**
     * False before initConfig has created the manager.
     */
    public boolean isConnectedMultidevice(String mac) {
        if (multiConnectManager == null) {
            return false;
        } else if (multiConnectManager.getDeviceState(mac) == ConnectState.CONNECTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Forwards each scan result as name and MAC. callback must be non-null.
     */
    public void startBleScan(ScanBluetoothCallBack callback) {
        BleManagerHelper.getInstance().startScan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice result) {
                callback.foundCb(new BLEDevices(result.getName(), result.getMac()));
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

            }
        });
    }

    public void stopBleScan() {
        BleManagerHelper.getInstance().stopScan();
    }

    /**
     * Disconnects a new wrapper for the MAC. If it is the adopted device, disconnect() also runs
     * on the adopted wrapper.
     */
    public void disconnect(String mac) {
        BleDevice mBleDevice = getBleDeviceFromMac(mac);
        BleManagerHelper.getInstance().disconnectDevice(mBleDevice);
        if (bleDevice != null && mac.equals(bleDevice.getMac())) {
            disconnect();
        }
    }


    /**
     * Stores the request for retries and success handling. TIMEOUT goes up when the request asks
     * for more: 90 s becomes 90000 ms, while 30 s leaves 60000. SHOWLOG is set for every device. A
     * MAC that is already connected is reported at once from its stored handshake data. Any other
     * MAC is closed first, which fires its disconnect callback, and then queued.
     */
    public void openDevConn(OpenDevConnBean openDevConnBean) {
        this.openDevConnBean = openDevConnBean;
        if (openDevConnBean.getTimeoutS() * 1000L > TIMEOUT) {
            TIMEOUT = openDevConnBean.getTimeoutS() * 1000L;
        }
        SHOWLOG = openDevConnBean.isShowLog();
        String mac = openDevConnBean.getBleId();
        //Add records map
        SNMap.put(mac, openDevConnBean.getDn());
        if (multiConnectManager != null) {
            if (multiConnectManager.getDeviceState(mac) == ConnectState.CONNECTED) {//Device has already connected to Bluetooth
                if (multideviceConnectCallback != null) {
                    multideviceConnectCallback.onConnectSuccess(mac, 0);
                }
                return;
            } else {//Device is not connected: drop it before connecting again
                closeDevConn(mac);
            }
        }

        String[] macs = new String[]{mac};
        //Add the device to the connection queue.
        multiConnectManager.addDeviceToQueue(macs);

        multiConnectManager.addConnectStateListener(new ConnectStateListener() {
            @Override
            public void onConnectStateChanged(String mac, ConnectState state) {
                // Only CONNECTING reaches the connection callback. It starts the timeout watch.
                switch (state) {
                    case CONNECTING:
                        Log.i("connectStateX", "设备:" + mac + "连接状态:正在连接");
                        multideviceConnectCallback.onStartConnect(mac);
                        break;
                    case CONNECTED:
                        Log.i("connectStateX", "设备:" + mac + "连接状态:成功");
                        break;
                    case FAILED:
                        Log.i("connectStateX", "设备:" + mac + "连接状态:失败");
                        break;
                }
            }
        });


        //Set a customized Gatt interface for a connected device to monitor events.
        multiConnectManager.setBluetoothGattCallback(bluetoothGattCallback);
        //Set the connection and notification service of hardware
        multiConnectManager.setServiceUUID("2F2DFFF0-2E85-649D-3545-3586428F5DA3");
        //Subscribe to the notify characteristic of the device.
        multiConnectManager.addBluetoothSubscribeData(new BluetoothSubScribeData.Builder()
                .setCharacteristicNotify(UUID.fromString("2F2DFFF4-2E85-649D-3545-3586428F5DA3"))
                .build());
        //Activate the connection. This will start the connection.
        multiConnectManager.startConnect();
    }

    /**
     * dn is used as the MAC. The second frame byte is 0x08 or 0x00. Paging goes on through
     * getDeviceSupportParams while byte 4 is non-zero and differs from that byte, which only
     * succeeds for opType 0x0A or 0x0B. Each page is reported on its own.
     */
    public void generalRead(String dn, int opId, byte opType, boolean isLongConnect, DevParamCallBack callBack) {
        multideviceWriteWithRetry(dn, CommandFrames.buildTwoByteFrame(opType, (byte) (isLongConnect ? 0x08 : 0x00)), new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {

                if (data[4] == 0 || data[4] == (byte) (isLongConnect ? 0x08 : 0x00)) {

                } else {

                    getDeviceSupportParams(dn, opId, opType, data[4], callBack);

                }
                if (callBack != null) {

                    paramOpRespCbBean.setDn(SNMap.get(dn));
                    paramOpRespCbBean.setMac(dn);
                    paramOpRespCbBean.setOpId(opId);
                    paramOpRespCbBean.setParams(null);
                    paramOpRespCbBean.setParamList(PacketUtil.getPayload(data, 3));
                    paramOpRespCbBean.setStat(data[5]);
                    paramOpRespCbBean.setResult(true);
                    callBack.respCb(paramOpRespCbBean);
                }


            }

            @Override
            public void onWriteFailure(BleException exception) {
                if (callBack != null) {
                    paramOpRespCbBean.setDn(SNMap.get(dn));
                    paramOpRespCbBean.setMac(dn);
                    paramOpRespCbBean.setOpId(opId);
                    paramOpRespCbBean.setParams(null);
                    paramOpRespCbBean.setParamList(null);
                    paramOpRespCbBean.setStat(exception.getCode());
                    paramOpRespCbBean.setResult(false);
                    callBack.respCb(paramOpRespCbBean);
                }
            }
        });


    }

    public void setDevCtrl(ParamOpBean paramOpBean) {
        String dn = paramOpBean.getDn();
        int mOpId = paramOpBean.getOpId();
        List<ParamTlvBean> pList = paramOpBean.getParams();
        boolean isLongConnect = paramOpBean.isBusy();
        DevParamCallBack callBack = paramOpBean.getDevParamCallBack();
        int data_len = 0;
        // Adds len + 2 bytes per TLV, for tag and length, and backs out the TLV that pushes the
        // total over 12. Lengths 4, 4, 4 give 6, 12 and 18, so the first frame carries 2 TLVs in
        // 12 bytes and the next call sends the third.
        for (int i = index; i < pList.size(); i++) {
            data_len += (pList.get(i).getLen() + 2);
            index++;
            requestParamList.add(pList.get(i));
            if (data_len > 12) {
                data_len -= (pList.get(i).getLen() + 2);
                index--;
                requestParamList.remove(requestParamList.size() - 1);
                break;
            }
        }

        multideviceWriteWithRetry(dn, CommandFrames.buildParamFrame((byte) 0x08, data_len, requestParamList, (byte) (isLongConnect ? 0x08 : 0x00)), new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {
                // Replies are collected across batches. removeAll on the list itself clears it for
                // the next batch.
                reponseParamList.addAll(processingReturnedData(data));
                requestParamList.removeAll(requestParamList);

                // After the last batch the listener gets every collected TLV. The same list is
                // emptied right after respCb returns, so the listener must copy it. An empty input
                // list sends one empty frame and then reports.
                if (index == pList.size()) {
                    if (callBack != null) {
                        paramOpRespCbBean.setDn(SNMap.get(dn));
                        paramOpRespCbBean.setMac(dn);
                        paramOpRespCbBean.setOpId(mOpId);
                        paramOpRespCbBean.setParams(reponseParamList);
                        paramOpRespCbBean.setParamList(null);
                        paramOpRespCbBean.setStat(data[5]);
                        paramOpRespCbBean.setResult(true);
                        callBack.respCb(paramOpRespCbBean);
                    }
                    reponseParamList.removeAll(reponseParamList);
                    index = 0;
                } else {
                    setDevCtrl(paramOpBean);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                // A failure drops the partial results and resets the cursor, so the next call
                // starts from the beginning of its list.
                requestParamList.clear();
                reponseParamList.clear();
                index = 0;
                if (callBack != null) {
                    paramOpRespCbBean.setDn(SNMap.get(dn));
                    paramOpRespCbBean.setMac(dn);
                    paramOpRespCbBean.setOpId(mOpId);
                    paramOpRespCbBean.setParams(null);
                    paramOpRespCbBean.setParamList(null);
                    paramOpRespCbBean.setStat(exception.getCode());
                    paramOpRespCbBean.setResult(false);
                    callBack.respCb(paramOpRespCbBean);
                }
            }
        });
    }

    /**
     * Same batching as setDevCtrl with opcode 0x07.
     */
    public void getDevStat(ParamOpBean paramOpBean) {
        String dn = paramOpBean.getDn();
        int mOpId = paramOpBean.getOpId();
        List<ParamTlvBean> pList = paramOpBean.getParams();
        boolean isLongConnect = paramOpBean.isBusy();
        DevParamCallBack callBack = paramOpBean.getDevParamCallBack();
        int data_len = 0;
        for (int i = index; i < pList.size(); i++) {
            data_len += (pList.get(i).getLen() + 2);
            index++;
            requestParamList.add(pList.get(i));
            if (data_len > 12) {
                data_len -= (pList.get(i).getLen() + 2);
                index--;
                requestParamList.remove(requestParamList.size() - 1);
                break;
            }
        }

        multideviceWriteWithRetry(dn, CommandFrames.buildParamFrame((byte) 0x07, data_len, requestParamList, (byte) (isLongConnect ? 0x08 : 0x00)), new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {

                reponseParamList.addAll(processingReturnedData(data));

                requestParamList.removeAll(requestParamList);

                if (index == pList.size()) {

                    if (callBack != null) {
                        paramOpRespCbBean.setDn(SNMap.get(dn));
                        paramOpRespCbBean.setMac(dn);
                        paramOpRespCbBean.setOpId(mOpId);
                        paramOpRespCbBean.setParams(reponseParamList);
                        paramOpRespCbBean.setParamList(null);
                        paramOpRespCbBean.setStat(data[5]);
                        paramOpRespCbBean.setResult(true);
                        callBack.respCb(paramOpRespCbBean);
                    }
                    reponseParamList.removeAll(reponseParamList);
                    index = 0;
                } else {
                    getDevStat(paramOpBean);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                requestParamList.clear();
                reponseParamList.clear();
                index = 0;
                if (callBack != null) {
                    paramOpRespCbBean.setDn(SNMap.get(dn));
                    paramOpRespCbBean.setMac(dn);
                    paramOpRespCbBean.setOpId(mOpId);
                    paramOpRespCbBean.setParams(null);
                    paramOpRespCbBean.setParamList(null);
                    paramOpRespCbBean.setStat(exception.getCode());
                    paramOpRespCbBean.setResult(false);
                    callBack.respCb(paramOpRespCbBean);
                }


            }
        });
    }

    /**
     * Same batching as setDevCtrl with opcode 0x06. Each batch reply is also written into the
     * stored config values.
     */
    public void setDevConf(ParamOpBean paramOpBean) {

        String dn = paramOpBean.getDn();
        int mOpId = paramOpBean.getOpId();
        List<ParamTlvBean> pList = paramOpBean.getParams();
        boolean isLongConnect = paramOpBean.isBusy();
        DevParamCallBack callBack = paramOpBean.getDevParamCallBack();
        int data_len = 0;
        for (int i = index; i < pList.size(); i++) {
            data_len += (pList.get(i).getLen() + 2);
            index++;
            requestParamList.add(pList.get(i));
            if (data_len > 12) {
                data_len -= (pList.get(i).getLen() + 2);
                index--;
                requestParamList.remove(requestParamList.size() - 1);
                break;
            }
        }
        multideviceWriteWithRetry(dn, CommandFrames.buildParamFrame((byte) 0x06, data_len, requestParamList, (byte) (isLongConnect ? 0x08 : 0x00)), new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {
                List<ParamTlvBean> mList = processingReturnedData(data);
                reponseParamList.addAll(mList);

                requestParamList.removeAll(requestParamList);
                if (index == pList.size()) {

                    if (callBack != null) {

                        paramOpRespCbBean.setDn(SNMap.get(dn));
                        paramOpRespCbBean.setMac(dn);
                        paramOpRespCbBean.setOpId(mOpId);
                        paramOpRespCbBean.setParams(reponseParamList);
                        paramOpRespCbBean.setParamList(null);
                        paramOpRespCbBean.setStat(data[5]);
                        paramOpRespCbBean.setResult(true);
                        callBack.respCb(paramOpRespCbBean);
                    }
                    reponseParamList.removeAll(reponseParamList);
                    index = 0;
                } else {
                    setDevConf(paramOpBean);
                }
                // Runs after the next batch has been requested, using only this reply's TLVs.
                for (int k = 0; k < mList.size(); k++) {

                    updateSupportConfigValue(dn, mList.get(k).getTag(), mList.get(k).getLen(), mList.get(k).getValue());
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                requestParamList.clear();
                reponseParamList.clear();
                index = 0;
                if (callBack != null) {
                    paramOpRespCbBean.setDn(SNMap.get(dn));
                    paramOpRespCbBean.setMac(dn);
                    paramOpRespCbBean.setOpId(mOpId);
                    paramOpRespCbBean.setParams(null);
                    paramOpRespCbBean.setParamList(null);
                    paramOpRespCbBean.setStat(exception.getCode());
                    paramOpRespCbBean.setResult(false);
                    callBack.respCb(paramOpRespCbBean);
                }
            }
        });
    }

    /**
     * Same batching as setDevCtrl with opcode 0x05.
     */
    public void getDevConf(ParamOpBean paramOpBean) {

        String dn = paramOpBean.getDn();
        int mOpId = paramOpBean.getOpId();
        List<ParamTlvBean> pList = paramOpBean.getParams();
        boolean isLongConnect = paramOpBean.isBusy();
        DevParamCallBack callBack = paramOpBean.getDevParamCallBack();
        int data_len = 0;

        for (int i = index; i < pList.size(); i++) {
            data_len += (pList.get(i).getLen() + 2);
            index++;
            requestParamList.add(pList.get(i));
            if (data_len > 12) {
                data_len -= (pList.get(i).getLen() + 2);
                index--;
                requestParamList.remove(requestParamList.size() - 1);
                break;
            }
        }
        multideviceWriteWithRetry(dn, CommandFrames.buildParamFrame((byte) 0x05, data_len, requestParamList, (byte) (isLongConnect ? 0x08 : 0x00)), new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] data) {
                reponseParamList.addAll(processingReturnedData(data));
                requestParamList.removeAll(requestParamList);
                if (index == pList.size()) {
                    if (callBack != null) {
                        paramOpRespCbBean.setDn(SNMap.get(dn));
                        paramOpRespCbBean.setMac(dn);
                        paramOpRespCbBean.setOpId(mOpId);
                        paramOpRespCbBean.setParams(reponseParamList);
                        paramOpRespCbBean.setParamList(null);
                        paramOpRespCbBean.setStat(data[5]);
                        paramOpRespCbBean.setResult(true);
                        callBack.respCb(paramOpRespCbBean);
                    }
                    reponseParamList.removeAll(reponseParamList);
                    index = 0;
                } else {
                    getDevConf(paramOpBean);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                requestParamList.clear();
                reponseParamList.clear();
                index = 0;
                if (callBack != null) {
                    paramOpRespCbBean.setDn(SNMap.get(dn));
                    paramOpRespCbBean.setMac(dn);
                    paramOpRespCbBean.setOpId(mOpId);
                    paramOpRespCbBean.setParams(null);
                    paramOpRespCbBean.setParamList(null);
                    paramOpRespCbBean.setStat(exception.getCode());
                    paramOpRespCbBean.setResult(false);
                    callBack.respCb(paramOpRespCbBean);
                }

            }
        });
    }


    /**
     * Closes every link and releases the manager.
     */
    public void closeAll() {
        multiConnectManager.closeAll();
        multiConnectManager.release();
    }


    /**
     * Same steps as closeDevConn(String), with dn used as the MAC.
     */
    public void closeDevConn(CloseDevConnBean closeDevConnBean) {
        multiConnectManager.disconnect(closeDevConnBean.getDn());
        multiConnectManager.removeDeviceFromQueue(closeDevConnBean.getDn());
        multideviceConnectCallback.onDisConnected(true, closeDevConnBean.getDn(), 0);
    }


    /**
     * Searches the stored tag list. It returns false for a MAC with no completed handshake.
     */
    public boolean isSupportConfigMultidevice(String mac, byte cmd) {
        if (supportConfigMap.get(mac) != null) {
            for (byte configCmd : supportConfigMap.get(mac)) {
                if (cmd == configCmd) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the stored array itself, so changes made by the caller change the stored list.
     */
    public byte[] getSupportConfigMultidevice(String mac) {
        if (supportConfigMap.get(mac) != null) {
            return supportConfigMap.get(mac);
        }
        return null;
    }

    public byte[] getSupportStateMultidevice(String mac) {

        if (supportStateMap.get(mac) != null) {
            return supportStateMap.get(mac);
        }

        return null;
    }

    public byte[] getSupportControlMultidevice(String mac) {


        if (supportControlMap.get(mac) != null) {
            return supportControlMap.get(mac);
        }

        return null;
    }

    public byte[] getSupportEventMultidevice(String mac) {


        if (supportEventMap.get(mac) != null) {
            return supportEventMap.get(mac);
        }

        return null;
    }

    /**
     * The arrays returned here are changed in place by later 0x04 notifications and setDevConf
     * replies.
     */
    public byte[] getSupportConfigValue(String mac) {
        return supportConfigValueMap.get(mac);
    }

    public byte[] getSupportStateValue(String mac) {
        return supportStateValueMap.get(mac);
    }


    public void openBle(Application context, OpenBleSuccCallBack openBleSuccCallBack, OpenBleFailCallBack openBleFailCallBack) {

        if (SHOWLOG) {
            Log.d("linyb", "openBle");
        }

        // Every call runs init again, replacing device and both connection callbacks. Success is
        // reported right after init returns, with a fixed text.
        init(context);

        if (openBleSuccCallBack != null) {
            openBleSuccCallBack.onCallBack("openBle success");

        }
    }

    public void closeBle(CloseBleCallBack closeBleCallBack) {

        if (SHOWLOG) {
            Log.d("linyb", "closeBle");
        }

        // closeBleCallBack must be non-null. It is called after closeAll returns.
        closeAll();
        closeBleCallBack.onCallBack("closeBle success");

    }


}
