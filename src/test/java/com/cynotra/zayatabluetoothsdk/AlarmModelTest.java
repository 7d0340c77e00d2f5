/*
 * Checks ClockBean, which turns its comma-separated day string into labels and a seven-slot repeat
 * array, builds a MAC string and renders its alarm time. It also checks ParamBean and DrugBean,
 * which convert stored strings, and AlarmParser, which reads clocks and alarm info out of a raw
 * frame.
 */
package com.cynotra.zayatabluetoothsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import org.robolectric.RuntimeEnvironment;

import com.cynotra.zayatabluetoothsdk.bean.ClockBean;
import com.cynotra.zayatabluetoothsdk.bean.DrugBean;
import com.cynotra.zayatabluetoothsdk.bean.ParamBean;
import com.cynotra.zayatabluetoothsdk.bluetooth.AlarmInfo;
import com.cynotra.zayatabluetoothsdk.bluetooth.AlarmParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The alarm model. */
@RunWith(RobolectricTestRunner.class)
public class AlarmModelTest {

    @Test
    public void clockLabelsRepeatAndMac() {
        ClockBean clock = new ClockBean();
        // Days count from 0, so "1,3" sets slots 1 and 3 and gives the label " Mon Wed" with a
        // leading space.
        clock.setEffect_time("1,3");
        assertEquals(" Mon Wed", clock.getEffect_time_label(null));
        assertArrayEquals(new int[]{0, 1, 0, 1, 0, 0, 0}, clock.getRepeatArray());
        clock.setEffect_time("0,1,2,3,4,5,6");
        assertEquals("Every day", clock.getEffect_time_label(null));
        clock.setEffect_time("1,2,3,4,5");
        assertEquals("Work day", clock.getEffect_time_label(null));
        // An empty day string sets all seven slots, not none.
        clock.setEffect_time("");
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1, 1}, clock.getRepeatArray());

        // With only a serial, the leading "00" is dropped and the rest is uppercased in
        // colon-separated pairs. Once an address is set it is used instead, and an odd length
        // leaves the last character on its own.
        clock.setDevice_sn("00a1b2c3");
        assertEquals("A1:B2:C3", clock.getBluetoothMac());
        clock.setAddress("abc");
        assertEquals("AB:C", clock.getBluetoothMac());
    }

    @Test
    public void clockTimeTextIsSizedOrPlaceholder() {
        ClockBean clock = new ClockBean();
        assertEquals("none", clock.getAlarm_time_label(RuntimeEnvironment.getApplication()).toString());
        clock.setAlarm_time("08:30");
        clock.setStatus(1);
        SpannableString text = clock.getAlarm_time_item(RuntimeEnvironment.getApplication(), 2);
        assertEquals("08:30", text.toString());
        AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        // The span is 24 dp in pixels, rounded; at density 1.0 that is (int) (24 + 0.5) = 24.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals((int) (24 * density + 0.5f), spans[0].getSize());
        // Status 2 shows "--:--" in item mode 2, while mode 1 still shows the stored time.
        clock.setStatus(2);
        assertEquals("--:--", clock.getAlarm_time_item(RuntimeEnvironment.getApplication(), 2).toString());
        assertEquals("08:30", clock.getAlarm_time_item(RuntimeEnvironment.getApplication(), 1).toString());
    }

    @Test
    public void paramAndDrugValues() {
        ParamBean params = new ParamBean();
        assertEquals("", params.getBattery_volume_label());
        params.setBattery_volume("95");
        assertEquals("95%", params.getBattery_volume_label());
        params.setBattery("1");
        assertEquals("100%", params.getBattery_volume_label());

        DrugBean drug = new DrugBean("aspirin", "1.5");
        // "1.5" is not a whole number, so the int getter gives 0 and the double getter gives 1.5;
        // a non-number gives 0.0.
        assertEquals(0, drug.getDrug_amount_value());
        assertEquals(1.5, drug.getDrug_amount_value_double(), 0.0);
        drug.setDrug_amount("x");
        assertEquals(0.0, drug.getDrug_amount_value_double(), 0.0);
        drug.setDrug_amount("2");
        assertEquals(2, drug.getDrug_amount_value());
    }

    @Test
    public void alarmParserReadsTwoClocksAndInfo() {
        // Bytes 9 and 10 give the first clock 07:05, byte 11 of 0b11 gives status 1 and repeat 1,
        // and byte 12 with bits 0, 2 and 4 set gives days "0,2,4". The second clock gets row 3 +
        // 1.
        byte[] frame = new byte[20];
        frame[9] = 7;
        frame[10] = 5;
        frame[11] = 0b11;
        frame[12] = 0b0010101;
        frame[15] = (byte) 0xFF;
        frame[16] = (byte) 0xFF;
        List<ClockBean> clocks = AlarmParser.parseClocks(frame, 3);
        assertEquals(3, clocks.get(0).getRow());
        assertEquals("07:05", clocks.get(0).getAlarm_time());
        assertEquals(1, clocks.get(0).getStatus());
        assertEquals(1, clocks.get(0).getRepeat());
        assertEquals("0,2,4", clocks.get(0).getEffect_time());
        assertEquals(4, clocks.get(1).getRow());
        assertEquals("00:00", clocks.get(1).getAlarm_time());
        assertEquals(0, clocks.get(1).getStatus());
        assertEquals("", clocks.get(1).getEffect_time());

        // With byte 11 cleared, the first clock's status becomes 2.
        frame[11] = 0;
        assertEquals(2, AlarmParser.parseClocks(frame, 1).get(0).getStatus());

        // The status 7 comes from byte 9 and the effect time from byte 12 of the same frame.
        AlarmInfo info = AlarmParser.parseInfo(frame);
        assertEquals(7, info.getStatus());
        assertEquals(0b0010101, info.getEffectTime());
    }
}
