/*
 * Drives BluetoothManager's single-device API against one PillBoxDevice at a fixed mac. It covers
 * connecting with a key derived from that mac, the handshake values in ParamBean, pushes,
 * disconnect, and setting writes through IDevice along with their failures. Write outcomes become
 * strings in results, which result hands out oldest first. Each test disconnects and waits for the
 * link to drop, because the manager is shared.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.PillBoxDevice.settle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.bean.ParamBean;
import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;
import com.cynotra.zayatabluetoothsdk.utils.CRC16Util;
import com.cynotra.zayatabluetoothsdk.utils.NoticeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PillBoxDevice;

/** One device through BluetoothManager, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class SingleDeviceTest {

    private static final String MAC = "22:33:44:55:66:77";

    private final BluetoothManager sdk = BluetoothManager.getInstance();
    private final List<Integer> notices = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            notices.add(msg.what);
        }
    };
    /**
     * Success records "ok" plus the response opcode at frame index 6 in hex, so a config write
     * answered with 0x86 reads "ok 86"; a failure records the exception's description.
     */
    private final DeviceWriteCallBack<byte[]> callback = new DeviceWriteCallBack<byte[]>() {
        @Override
        public void onResponseSuccess(byte[] response) {
            results.add("ok " + Integer.toHexString(response[6] & 0xFF));
        }

        @Override
        public void onWriteFailure(BleException e) {
            results.add(e.getDescription());
        }
    };
    private PillBoxDevice device;
    private Activity activity;

    @Before
    public void open() {
        NoticeUtils.getInstance().register(handler);
        sdk.openBle(RuntimeEnvironment.getApplication(), null, null);
        device = new PillBoxDevice(MAC, "PillBox");
        // The IDevice setting calls take an Activity, so a started one is built here.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void close() {
        // Waiting until the mac is no longer connected keeps a live link from leaking into the
        // next test.
        sdk.disconnect(MAC);
        settle(() -> !sdk.isConnected(MAC));
        NoticeUtils.getInstance().unregister(handler);
    }

    private void connect() {
        // The key is the CRC16 hex string of the mac without colons; the last test shows that the
        // key "0000" stalls the handshake.
        sdk.connect(CRC16Util.getCRC(MAC.replace(":", "").getBytes()), MAC);
        assertTrue(settle(() -> notices.contains(36)));
        assertTrue(sdk.isConnected(MAC));
    }

    private String result() {
        assertTrue(settle(() -> !results.isEmpty()));
        return results.remove(0);
    }

    @Test
    public void connectRunsTheHandshake() {
        connect();
        // Notice 38 is the first to arrive, ahead of 36.
        assertEquals(38, (int) notices.get(0));
        ParamBean params = sdk.getDevice().getParams();
        assertEquals(1, params.getDevice_type());
        assertEquals("2.3", params.getFirmware_version());
        // These values match the device's state values for 0x10 and 0x11, which are 80 and 1.
        assertEquals("80", params.getBattery_volume());
        assertEquals("1", params.getBattery());
        assertEquals(1, params.getReset());
        assertEquals(8, device.clock.length);
    }

    @Test
    public void aBeaconReportsItsBatteryState() {
        // For type 2, the battery field follows the 0x12 state value, here 3.
        device.type = 2;
        device.state.put((byte) 0x12, new byte[]{3});
        connect();
        assertEquals("3", sdk.getDevice().getParams().getBattery());
    }

    @Test
    public void pushesAreAckedAndSentOnAsNotices() {
        connect();
        device.pushEvent((byte) 0x13, (byte) 1);
        // An event raises notice 55 and a notification raises notice 28, and the device receives
        // both acks, 0x84 and 0x83.
        assertTrue(settle(() -> notices.contains(55)));
        device.pushNotify((byte) 0x10, (byte) 50);
        assertTrue(settle(() -> notices.contains(28)));
        assertTrue(settle(() -> device.received.stream().anyMatch(f -> f[6] == (byte) 0x84)));
        assertTrue(device.received.stream().anyMatch(f -> f[6] == (byte) 0x83));
    }

    @Test
    public void disconnectDropsTheDevice() {
        connect();
        sdk.disconnect(MAC);
        assertTrue(settle(() -> notices.contains(39)));
        assertFalse(sdk.isConnected(MAC));
    }

    @Test
    public void settingsReachTheDevice() {
        connect();
        IDevice pillBox = sdk.getDevice();
        // Alarm 1 is written as tag 0x54 with hour 7, minute 45, flag byte 3, and days 0b1000001
        // from slots 0 and 6.
        pillBox.setClock(activity, 1, "07:45", true, new int[]{1, 0, 0, 0, 0, 0, 1}, callback);
        assertEquals("ok 86", result());
        assertArrayEquals(new byte[]{7, 45, 3, 0b1000001}, device.config.get((byte) 0x54));
        pillBox.setTimeFormat(activity, 1, callback);
        assertEquals("ok 86", result());
        pillBox.setBeepKind(activity, 4, callback);
        assertEquals("ok 86", result());
        pillBox.setVolume(activity, 6, callback);
        assertEquals("ok 86", result());
        pillBox.setRemindTime(activity, 9, callback);
        assertEquals("ok 86", result());
        assertArrayEquals(new byte[]{1}, device.config.get((byte) 0x50));
        assertArrayEquals(new byte[]{4}, device.config.get((byte) 0x51));
        assertArrayEquals(new byte[]{6}, device.config.get((byte) 0x52));
        assertArrayEquals(new byte[]{9}, device.config.get((byte) 0x53));
        // Unbind and mute are opcode 0x08 frames answered with 0x88, while config writes use 0x06
        // and get 0x86.
        pillBox.unbind(activity, 2, callback);
        assertEquals("ok 88", result());
        pillBox.mute(activity, callback);
        assertEquals("ok 88", result());
        // Mute went out last, so the unbind frame is second from the end; after bytes 0, 0, 0x08
        // at indexes 4 to 6, its TLV 0xE1, 1, 2 starts at index 7.
        byte[] unbind = device.received.get(device.received.size() - 2);
        assertArrayEquals(new byte[]{(byte) 0xE1, 1, 2}, Arrays.copyOfRange(unbind, 7, 10));
    }

    @Test
    public void refusedAndUnansweredSettingsFail() {
        connect();
        device.refused.add((byte) 0x06);
        sdk.getDevice().setVolume(activity, 6, callback);
        assertEquals("Response Error", result());
        device.refused.clear();
        device.ignored.add((byte) 0x06);
        sdk.getDevice().setVolume(activity, 6, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(results.isEmpty());
        // One 0x06 frame is the refused write, and the other four are sends of the ignored write
        // within 11 s, none yet with a result.
        assertEquals(4, device.received.stream().filter(f -> f[6] == 0x06).count() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // By 13 s the ignored write gives up with "Send command time out".
        assertEquals("Send command time out", result());
    }

    @Test
    public void aWrongKeyStopsTheHandshakeUntilDisconnectTimerDropsIt() {
        // With key "0000", the key frame with opcode 0x02 still reaches the device, but no 0x0A
        // query follows and notice 36 never comes; after 61 s, notice 39 arrives and the mac is
        // dropped.
        sdk.connect("0000", MAC);
        assertTrue(settle(() -> device.received.stream().anyMatch(f -> f[6] == 0x02)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notices.contains(36));
        assertFalse(device.received.stream().anyMatch(f -> f[6] == 0x0A));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(settle(() -> notices.contains(39)));
        assertFalse(sdk.isConnected(MAC));
    }
}
