/*
 * Drives BluetoothManager's multi-device API against PillBoxDevice objects created in each test.
 * It covers opening and closing BLE, scanning, the connection handshake, pushed notifications and
 * events, parameter reads and writes, support queries, disconnects and connection timeouts. Every
 * callback payload goes into the shared seen list and every NoticeUtils code into notices; await
 * and op poll with settle until the wanted answer appears. BluetoothManager and NoticeUtils are
 * singletons, so each test opens BLE and registers its handler first, then closes all connections
 * and unregisters afterward.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.PillBoxDevice.settle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cynotra.zayatabluetoothsdk.bean.BLEDevices;
import com.cynotra.zayatabluetoothsdk.bean.CloseDevConnBean;
import com.cynotra.zayatabluetoothsdk.bean.ConnSuccCbBean;
import com.cynotra.zayatabluetoothsdk.bean.DisconnCbBean;
import com.cynotra.zayatabluetoothsdk.bean.EventCbBean;
import com.cynotra.zayatabluetoothsdk.bean.NotifyCbBean;
import com.cynotra.zayatabluetoothsdk.bean.OpenDevConnBean;
import com.cynotra.zayatabluetoothsdk.bean.ParamOpBean;
import com.cynotra.zayatabluetoothsdk.bean.ParamOpRespCbBean;
import com.cynotra.zayatabluetoothsdk.bean.ParamTlvBean;
import com.cynotra.zayatabluetoothsdk.callback.CloseBleCallBack;
import com.cynotra.zayatabluetoothsdk.callback.ConnSuccCallBack;
import com.cynotra.zayatabluetoothsdk.callback.DevParamCallBack;
import com.cynotra.zayatabluetoothsdk.callback.DisconnCallBack;
import com.cynotra.zayatabluetoothsdk.callback.EventCallBack;
import com.cynotra.zayatabluetoothsdk.callback.NotifyCallBack;
import com.cynotra.zayatabluetoothsdk.callback.OpenBleSuccCallBack;
import com.cynotra.zayatabluetoothsdk.callback.ScanBluetoothCallBack;
import com.cynotra.zayatabluetoothsdk.utils.NoticeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PillBoxDevice;

/** Several devices through BluetoothManager, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class MultiDeviceTest {

    /**
     * This is the same instance in every test, which is why close has to tear down its
     * connections.
     */
    private final BluetoothManager sdk = BluetoothManager.getInstance();
    /**
     * Only each Message's what code is kept, in arrival order, and an entry appears only once the
     * main looper runs the handler.
     */
    private final List<Integer> notices = new ArrayList<>();
    /**
     * Holds callback payloads of mixed types that await has not yet claimed, so tests pick entries
     * by class.
     */
    private final List<Object> seen = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            notices.add(msg.what);
        }
    };

    @Before
    public void open() {
        // The handler is registered before openBle, so no notice sent during opening is missed.
        NoticeUtils.getInstance().register(handler);
        sdk.openBle(RuntimeEnvironment.getApplication(), new OpenBleSuccCallBack() {
            @Override
            public void onCallBack(String msg) {
                seen.add(msg);
            }
        }, null);
    }

    @After
    public void close() {
        // Without closeAll, this test's connections would still be held by the singleton when the
        // next test starts.
        sdk.closeAll();
        NoticeUtils.getInstance().unregister(handler);
    }

    /**
     * Every one of the four callbacks adds its bean to seen, so await can later pick the connect,
     * notify, event or disconnect result by type.
     */
    private OpenDevConnBean request(String mac, String dn) {
        OpenDevConnBean bean = new OpenDevConnBean();
        bean.setBleId(mac);
        bean.setDn(dn);
        bean.setSuccCb(new ConnSuccCallBack() {
            @Override
            public void onCallBack(ConnSuccCbBean connSuccCbBean) {
                seen.add(connSuccCbBean);
            }
        });
        bean.setNotifyCb(new NotifyCallBack() {
            @Override
            public void onCallBack(NotifyCbBean notifyCbBean) {
                seen.add(notifyCbBean);
            }
        });
        bean.setEventCb(new EventCallBack() {
            @Override
            public void onCallBack(EventCbBean eventCbBean) {
                seen.add(eventCbBean);
            }
        });
        bean.setDisconnCb(new DisconnCallBack() {
            @Override
            public void onCallBack(DisconnCbBean disconnCbBean) {
                seen.add(disconnCbBean);
            }
        });
        return bean;
    }

    /**
     * Takes the oldest seen entry of the given type and removes it, so a second await for the same
     * type waits for a newer one. It fails if settle gives up first.
     */
    private <T> T await(Class<T> type) {
        assertTrue("no " + type.getSimpleName(), settle(() -> seen.stream().anyMatch(type::isInstance)));
        Object found = seen.stream().filter(type::isInstance).findFirst().get();
        seen.remove(found);
        return type.cast(found);
    }

    /**
     * openDevConn gives no result by itself; the connection counts as made only once the success
     * bean reaches seen.
     */
    private ConnSuccCbBean connect(String mac, String dn) {
        sdk.openDevConn(request(mac, dn));
        return await(ConnSuccCbBean.class);
    }

    /**
     * Values are passed as ints so numbers like 0xE2 need no cast, and the length byte is the
     * value count.
     */
    private static ParamTlvBean tlv(int tag, int... value) {
        ParamTlvBean bean = new ParamTlvBean();
        bean.setTag((byte) tag);
        bean.setLen((byte) value.length);
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            bytes[i] = (byte) value[i];
        }
        bean.setValue(bytes);
        return bean;
    }

    /** Runs one parameter operation and copies what respCb gave, since the SDK reuses its lists. */
    private ParamOpRespCbBean op(String kind, String mac, ParamTlvBean... params) {
        final List<ParamOpRespCbBean> answers = new ArrayList<>();
        ParamOpBean bean = new ParamOpBean();
        bean.setDn(mac);
        // opId 7 comes back in the response, as read.getOpId() checks below.
        bean.setOpId(7);
        bean.setParams(Arrays.asList(params));
        bean.setDevParamCallBack(new DevParamCallBack() {
            @Override
            public void respCb(ParamOpRespCbBean resp) {
                ParamOpRespCbBean copy = new ParamOpRespCbBean();
                copy.setDn(resp.getDn());
                copy.setMac(resp.getMac());
                copy.setOpId(resp.getOpId());
                copy.setStat(resp.getStat());
                copy.setParams(resp.getParams() == null ? null : new ArrayList<>(resp.getParams()));
                copy.setParamList(resp.getParamList());
                answers.add(copy);
            }
        });
        // Any kind other than the three named ones runs setDevCtrl.
        switch (kind) {
            case "getDevConf": sdk.getDevConf(bean); break;
            case "setDevConf": sdk.setDevConf(bean); break;
            case "getDevStat": sdk.getDevStat(bean); break;
            default: sdk.setDevCtrl(bean);
        }
        // Waits for the first answer and then requires exactly one, so a request split over frames
        // must still come back as a single respCb.
        assertTrue(kind, settle(() -> !answers.isEmpty()));
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void openAndCloseBle() {
        // openBle already called its callback during @Before.
        assertEquals(Arrays.asList("openBle success"), seen);
        sdk.closeBle(new CloseBleCallBack() {
            @Override
            public void onCallBack(String mes) {
                seen.add(mes);
            }
        });
        // No settle comes before this check, so closeBle must call its callback synchronously.
        assertEquals("closeBle success", seen.get(1));
    }

    @Test
    public void scanFindsEachDeviceOnce() {
        new PillBoxDevice("11:22:33:44:55:01", "PillBox-1");
        new PillBoxDevice("11:22:33:44:55:02", "PillBox-2");
        final List<String> found = new ArrayList<>();
        sdk.startBleScan(new ScanBluetoothCallBack() {
            @Override
            public void foundCb(BLEDevices device) {
                found.add(device.getName() + "/" + device.getMac());
            }
        });
        // settle's result is not asserted here; a missing or doubled device fails the list
        // comparison instead, and sorting removes any dependence on discovery order.
        settle(() -> found.size() == 2);
        sdk.stopBleScan();
        found.sort(null);
        assertEquals(Arrays.asList("PillBox-1/11:22:33:44:55:01", "PillBox-2/11:22:33:44:55:02"), found);
    }

    @Test
    public void openDevConnRunsTheHandshakeForTwoDevices() {
        PillBoxDevice first = new PillBoxDevice("11:22:33:44:55:11", "PillBox");
        new PillBoxDevice("11:22:33:44:55:12", "PillBox");
        // Both devices share one name, so connect picks them apart by mac alone.
        ConnSuccCbBean conn = connect("11:22:33:44:55:11", "SN-11");
        assertEquals("SN-11", conn.getDn());
        assertEquals("11:22:33:44:55:11", conn.getMac());
        assertEquals(1, conn.getDeviceType());
        assertEquals("2.3", conn.getDeviceVersion());
        // The twelve config tags skip 0x5B, which puts tag 0x57 at index 7 of the config params.
        assertArrayEquals(new byte[]{0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5A, 0x5C}, conn.getConfTags());
        assertArrayEquals(new byte[]{0x10, 0x11, 0x21}, conn.getStatTags());
        assertArrayEquals(first.controlTags, conn.getCtrlTags());
        assertArrayEquals(first.eventTags, conn.getEvtTags());
        assertEquals(12, conn.getConfParams().size());
        assertArrayEquals(first.config.get((byte) 0x57), conn.getConfParams().get(7).getValue());
        assertEquals(3, conn.getStatParams().size());
        assertArrayEquals(new byte[]{80}, conn.getStatParams().get(0).getValue());
        assertEquals(8, first.clock.length);

        assertEquals("11:22:33:44:55:12", connect("11:22:33:44:55:12", "SN-12").getMac());
        // Connecting the second device leaves the first one connected.
        assertTrue(sdk.isConnectedMultidevice("11:22:33:44:55:11"));
        assertTrue(sdk.isConnectedMultidevice("11:22:33:44:55:12"));
    }

    @Test
    public void aValueThatOverfillsTheFrameGoesInTheNext() {
        PillBoxDevice device = new PillBoxDevice("11:22:33:44:55:13", "PillBox");
        // Without 0x50 there are 11 config params. With a ten-byte 0xB0 value, which CmdSize
        // lists, still four state params arrive, and that value needs twelve bytes with tag and
        // length.
        device.config.remove((byte) 0x50);
        device.state.put((byte) 0xB0, new byte[10]);
        ConnSuccCbBean conn = connect("11:22:33:44:55:13", "SN-13");
        assertEquals(11, conn.getConfParams().size());
        assertEquals(4, conn.getStatParams().size());
    }

    @Test
    public void pushesReachTheirCallbacksAndUpdateStoredValues() {
        PillBoxDevice device = new PillBoxDevice("11:22:33:44:55:21", "PillBox");
        connect("11:22:33:44:55:21", "SN-21");
        // A pushed 0x10 value of 42 reaches the notify callback and replaces the stored state
        // value, whose first TLV becomes 0x10, 1, 42; NoticeUtils also sends notice 56.
        device.pushNotify((byte) 0x10, (byte) 42);
        NotifyCbBean notify = await(NotifyCbBean.class);
        assertEquals("SN-21", notify.getDn());
        assertEquals("11:22:33:44:55:21", notify.getMac());
        assertEquals(0x10, notify.getParams().get(0).getTag());
        assertArrayEquals(new byte[]{0x10, 1, 42}, Arrays.copyOf(sdk.getSupportStateValue("11:22:33:44:55:21"), 3));
        assertTrue(notices.contains(56));

        device.pushEvent((byte) 0x13, (byte) 1);
        EventCbBean event = await(EventCbBean.class);
        assertEquals("SN-21", event.getDn());
        assertArrayEquals(new byte[]{1}, event.getParams().get(0).getValue());
        // The device has to receive a frame with opcode 0x83 at index 6, the code buildEventAck
        // produces.
        assertTrue(settle(() -> device.received.stream().anyMatch(f -> f[6] == (byte) 0x83)));
    }

    @Test
    public void parameterOperationsAnswerWhatTheDeviceHolds() {
        PillBoxDevice device = new PillBoxDevice("11:22:33:44:55:31", "PillBox");
        connect("11:22:33:44:55:31", "SN-31");
        String mac = "11:22:33:44:55:31";

        // The device starts out holding 2 for tag 0x52.
        ParamOpRespCbBean read = op("getDevConf", mac, tlv(0x52, 0));
        assertEquals("SN-31", read.getDn());
        assertEquals(mac, read.getMac());
        assertEquals(7, read.getOpId());
        assertEquals(0, read.getStat());
        assertArrayEquals(new byte[]{2}, read.getParams().get(0).getValue());

        assertEquals(0, op("setDevConf", mac, tlv(0x52, 9)).getStat());
        assertArrayEquals(new byte[]{9}, device.config.get((byte) 0x52));
        assertArrayEquals(new byte[]{9}, op("getDevConf", mac, tlv(0x52, 0)).getParams().get(0).getValue());
        // Index 8 holds 0x52's value in the stored config value: 0x50 and 0x51 take three bytes
        // each, then 0x52's tag and length sit at 6 and 7. A successful write therefore also
        // updates the SDK's stored copy.
        assertEquals(9, sdk.getSupportConfigValue(mac)[8]);

        assertArrayEquals(new byte[]{80}, op("getDevStat", mac, tlv(0x10, 0)).getParams().get(0).getValue());
        // 0xE2 with value 1 is the same TLV that buildMuteFrame sends.
        assertEquals(0, op("setDevCtrl", mac, tlv(0xE2, 1)).getStat());

        // Three alarms (18 bytes) go out in two frames and come back in one respCb.
        ParamOpRespCbBean alarms = op("getDevConf", mac, tlv(0x54, 0, 0, 0, 0), tlv(0x55, 0, 0, 0, 0), tlv(0x56, 0, 0, 0, 0));
        assertEquals(3, alarms.getParams().size());
        assertArrayEquals(device.config.get((byte) 0x56), alarms.getParams().get(2).getValue());

        final List<ParamOpRespCbBean> lists = new ArrayList<>();
        // Opcode 0x0B is the one buildSupportStateQuery uses, and the answer's paramList holds the
        // state tags. The asserts inside respCb run in the callback; the test itself only checks
        // that an answer arrives.
        sdk.generalRead(mac, 8, (byte) 0x0B, true, new DevParamCallBack() {
            @Override
            public void respCb(ParamOpRespCbBean resp) {
                lists.add(resp);
                assertEquals("SN-31", resp.getDn());
                assertEquals(mac, resp.getMac());
                assertArrayEquals(new byte[]{0x10, 0x11, 0x21}, resp.getParamList());
            }
        });
        assertTrue(settle(() -> !lists.isEmpty()));
    }

    @Test
    public void twoDevicesQueriedAtOnceAnswerEachItsOwnCallback() {
        new PillBoxDevice("11:22:33:44:55:A1", "PillBox");
        new PillBoxDevice("11:22:33:44:55:A2", "PillBox").config.remove((byte) 0x50);
        connect("11:22:33:44:55:A1", "SN-A1");
        connect("11:22:33:44:55:A2", "SN-A2");
        final List<String> answers = new ArrayList<>();
        for (String mac : Arrays.asList("11:22:33:44:55:A1", "11:22:33:44:55:A2")) {
            // Both reads go out before either is answered, so each response has to reach the
            // callback for its own mac.
            sdk.generalRead(mac, 9, (byte) 0x0A, false, new DevParamCallBack() {
                @Override
                public void respCb(ParamOpRespCbBean resp) {
                    answers.add(mac + " " + resp.getMac() + " " + resp.getParamList().length);
                }
            });
        }
        assertTrue(settle(() -> answers.size() == 2));
        answers.sort(null);
        // Opcode 0x0A lists config tags: 12 for A1 and 11 for A2, which lost 0x50.
        assertEquals(Arrays.asList("11:22:33:44:55:A1 11:22:33:44:55:A1 12", "11:22:33:44:55:A2 11:22:33:44:55:A2 11"), answers);
    }

    @Test
    public void aTagTheDeviceLacksIsRefused() {
        new PillBoxDevice("11:22:33:44:55:41", "PillBox");
        connect("11:22:33:44:55:41", "SN-41");
        // 0x5B is not among the device's config tags, so the operation fails with stat 1 and no
        // params.
        ParamOpRespCbBean refused = op("getDevConf", "11:22:33:44:55:41", tlv(0x5B, 0));
        assertEquals(1, refused.getStat());
        assertNull(refused.getParams());
        // A supported tag still reads after the refusal, so the connection stays usable.
        assertEquals(0, op("getDevConf", "11:22:33:44:55:41", tlv(0x50, 0)).getStat());
    }

    @Test
    public void supportQueriesAnswerFromTheHandshake() {
        new PillBoxDevice("11:22:33:44:55:51", "PillBox");
        String mac = "11:22:33:44:55:51";
        assertFalse(sdk.isConnectedMultidevice(mac));
        connect(mac, "SN-51");
        assertTrue(sdk.isConnectedMultidevice(mac));
        assertTrue(sdk.isSupportConfigMultidevice(mac, (byte) 0x5C));
        assertFalse(sdk.isSupportConfigMultidevice(mac, (byte) 0x5B));
        assertArrayEquals(new byte[]{0x10, 0x11, 0x21}, sdk.getSupportStateMultidevice(mac));
        assertEquals(12, sdk.getSupportConfigMultidevice(mac).length);
        assertEquals(3, sdk.getSupportControlMultidevice(mac).length);
        assertEquals(2, sdk.getSupportEventMultidevice(mac).length);
        // The 54 bytes are the twelve config params laid end to end as tag, length and value. The
        // state value is three one-byte TLVs: 0x10 = 80, 0x11 = 1 and 0x21 = 0.
        assertEquals(54, sdk.getSupportConfigValue(mac).length);
        assertArrayEquals(new byte[]{0x10, 1, 80, 0x11, 1, 1, 0x21, 1, 0}, sdk.getSupportStateValue(mac));
        // An unknown mac gives null rather than an empty array.
        assertNull(sdk.getSupportConfigMultidevice("11:22:33:44:55:5F"));
    }

    @Test
    public void closeDevConnReportsTheDisconnect() {
        new PillBoxDevice("11:22:33:44:55:61", "PillBox");
        connect("11:22:33:44:55:61", "SN-61");
        CloseDevConnBean close = new CloseDevConnBean();
        // The close request's dn field holds the mac, yet the disconnect result carries the serial
        // SN-61.
        close.setDn("11:22:33:44:55:61");
        sdk.closeDevConn(close);
        DisconnCbBean disconn = await(DisconnCbBean.class);
        assertEquals("SN-61", disconn.getDn());
        assertEquals("11:22:33:44:55:61", disconn.getMac());
        assertFalse(sdk.isConnectedMultidevice("11:22:33:44:55:61"));
    }

    @Test
    public void aDeviceThatNeverAnswersIsClosedAfterTheTimeout() {
        // No PillBoxDevice is created for this mac, so the connection attempt gets no answer.
        sdk.openDevConn(request("11:22:33:44:55:71", "SN-71"));
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing here drops the notices from the connect attempt itself, so only later ones
        // count.
        notices.clear();
        // Notice 39 must not arrive within 59 s but must arrive by 61 s, which places the timeout
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(notices.contains(39));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(notices.contains(39));
    }

    @Test
    public void aDeviceWithoutTheServiceIsClosedAfterTheTimeout() {
        // Here a device exists but offersService is false; after the same 61 s, notice 39 has
        // arrived and the mac is not connected.
        new PillBoxDevice("11:22:33:44:55:81", "Other").offersService = false;
        sdk.openDevConn(request("11:22:33:44:55:81", "SN-81"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(notices.contains(39));
        assertFalse(sdk.isConnectedMultidevice("11:22:33:44:55:81"));
    }
}
