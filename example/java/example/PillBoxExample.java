/*
 * Drives the SDK's singleton BluetoothManager through one session under Robolectric, with a
 * PillBoxDevice to talk to: open, scan, connect, read tag 0x52, write 7 to it, read it back,
 * receive a pushed notify, then close the device connection and the adapter. Every callback goes
 * through print, which prints the line and appends it to events. step then waits until events
 * reaches a given count, so each SDK call is made only after the earlier callbacks have arrived.
 * The counts are running totals over the whole test, one per expected callback line, not per step.
 */
package example;

import static standin.PillBoxDevice.settle;

import com.cynotra.zayatabluetoothsdk.bean.BLEDevices;
import com.cynotra.zayatabluetoothsdk.bean.CloseDevConnBean;
import com.cynotra.zayatabluetoothsdk.bean.ConnSuccCbBean;
import com.cynotra.zayatabluetoothsdk.bean.DisconnCbBean;
import com.cynotra.zayatabluetoothsdk.bean.NotifyCbBean;
import com.cynotra.zayatabluetoothsdk.bean.OpenDevConnBean;
import com.cynotra.zayatabluetoothsdk.bean.ParamOpBean;
import com.cynotra.zayatabluetoothsdk.bean.ParamOpRespCbBean;
import com.cynotra.zayatabluetoothsdk.bean.ParamTlvBean;
import com.cynotra.zayatabluetoothsdk.bluetooth.BluetoothManager;
import com.cynotra.zayatabluetoothsdk.callback.CloseBleCallBack;
import com.cynotra.zayatabluetoothsdk.callback.ConnSuccCallBack;
import com.cynotra.zayatabluetoothsdk.callback.DevParamCallBack;
import com.cynotra.zayatabluetoothsdk.callback.DisconnCallBack;
import com.cynotra.zayatabluetoothsdk.callback.NotifyCallBack;
import com.cynotra.zayatabluetoothsdk.callback.OpenBleSuccCallBack;
import com.cynotra.zayatabluetoothsdk.callback.ScanBluetoothCallBack;
import com.cynotra.zayatabluetoothsdk.utils.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.PillBoxDevice;

/**
 * The SDK as an app uses it, against the stand-in pill box: open, scan, connect, read a config
 * value, change it and read it back, receive a push, close. Prints what each callback returned.
 */
@RunWith(RobolectricTestRunner.class)
public class PillBoxExample {

    /**
     * Callback lines in order of arrival; its size is the only thing step waits on.
     */
    private final List<String> events = new ArrayList<>();

    private void print(String line) {
        System.out.println(line);
        // Recording here is what lets step advance; printing alone would leave its condition
        // unmet.
        events.add(line);
    }

    /**
     * Builds one parameter operation for AA:BB:CC:00:00:01 holding a single TLV with tag 0x52,
     * length 1 and the given byte. The same kind of bean serves getDevConf and setDevConf; a read
     * sends the value 0. If the device answers stat 0 with value 7, the reply prints "write
     * volume: stat 0, volume 7".
     */
    private ParamOpBean volume(byte value, final String label) {
        ParamTlvBean tlv = new ParamTlvBean();
        tlv.setTag((byte) 0x52);
        tlv.setLen((byte) 1);
        tlv.setValue(new byte[]{value});
        ParamOpBean op = new ParamOpBean();
        // Here dn carries the address, as ParamOpBean expects, while the connect bean below takes
        // the address as bleId and SN-0001 as dn.
        op.setDn("AA:BB:CC:00:00:01");
        op.setParams(Collections.singletonList(tlv));
        op.setDevParamCallBack(new DevParamCallBack() {
            @Override
            public void respCb(ParamOpRespCbBean resp) {
                // Reads params[0].value[0], so the reply must carry at least one TLV with at least
                // one byte; otherwise this throws before print and the next step's count is never
                // reached.
                print(label + ": stat " + resp.getStat() + ", volume " + resp.getParams().get(0).getValue()[0]);
            }
        });
        return op;
    }

    /**
     * The condition is a total since the test began: step(5) holds once five lines have been
     * recorded in all.
     */
    private void step(int count) {
        settle(() -> events.size() >= count);
    }

    @Test
    public void run() {
        // Kept in a local so the test can make the device push a notify later.
        PillBoxDevice device = new PillBoxDevice("AA:BB:CC:00:00:01", "PillBox-A");
        BluetoothManager sdk = BluetoothManager.getInstance();

        sdk.openBle(RuntimeEnvironment.getApplication(), new OpenBleSuccCallBack() {
            @Override
            public void onCallBack(String msg) {
                print("openBle: " + msg);
            }
        }, null);

        sdk.startBleScan(new ScanBluetoothCallBack() {
            @Override
            public void foundCb(BLEDevices found) {
                print("scan found: " + found.getName() + " " + found.getMac());
            }
        });
        // Waits for openBle's line plus one scan hit, so the scan is stopped only after the device
        // has been seen.
        step(2);
        sdk.stopBleScan();

        // Success, notify and disconnect callbacks all go on this one bean before openDevConn is
        // called.
        OpenDevConnBean conn = new OpenDevConnBean();
        conn.setBleId("AA:BB:CC:00:00:01");
        conn.setDn("SN-0001");
        conn.setSuccCb(new ConnSuccCallBack() {
            @Override
            public void onCallBack(ConnSuccCbBean bean) {
                // bytesToHexString gives two upper-case hex digits a byte; a null tag array prints
                // as "null" through string concatenation.
                print("connected: dn " + bean.getDn() + ", mac " + bean.getMac() + ", type " + bean.getDeviceType()
                        + ", version " + bean.getDeviceVersion() + ", config tags " + ByteUtil.bytesToHexString(bean.getConfTags())
                        + ", state tags " + ByteUtil.bytesToHexString(bean.getStatTags()));
            }
        });
        conn.setNotifyCb(new NotifyCallBack() {
            @Override
            public void onCallBack(NotifyCbBean bean) {
                // Only the first TLV is shown; %02X on a byte prints its unsigned hex, so tag 0x10
                // prints as "10", while the value prints as a signed decimal.
                ParamTlvBean tlv = bean.getParams().get(0);
                print("notify from " + bean.getDn() + ": tag " + String.format("%02X", tlv.getTag()) + " = " + tlv.getValue()[0]);
            }
        });
        conn.setDisconnCb(new DisconnCallBack() {
            @Override
            public void onCallBack(DisconnCbBean bean) {
                print("disconnected: " + bean.getDn() + " " + bean.getMac());
            }
        });
        sdk.openDevConn(conn);
        // Waits for the connected line.
        step(3);

        // Read, write 7, then read again: the last read shows whether the write took, and each
        // call waits for the reply before the previous one.
        sdk.getDevConf(volume((byte) 0, "read volume"));
        step(4);
        sdk.setDevConf(volume((byte) 7, "write volume"));
        step(5);
        sdk.getDevConf(volume((byte) 0, "read volume again"));
        step(6);

        // Makes the device push tag 0x10 with value 64, which the notify callback prints as "tag
        // 10 = 64".
        device.pushNotify((byte) 0x10, (byte) 64);
        step(7);

        CloseDevConnBean close = new CloseDevConnBean();
        // The close bean takes the address as dn; step(8) then waits for the disconnect line.
        close.setDn("AA:BB:CC:00:00:01");
        sdk.closeDevConn(close);
        step(8);
        // Nothing waits on this callback, so its line may or may not be in events when the test
        // method returns.
        sdk.closeBle(new CloseBleCallBack() {
            @Override
            public void onCallBack(String mes) {
                print("closeBle: " + mes);
            }
        });
    }
}
