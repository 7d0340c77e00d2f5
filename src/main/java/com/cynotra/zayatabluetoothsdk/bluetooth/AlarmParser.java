/*
 * Turns raw bytes received from the device into alarm objects. parseInfo copies two single bytes
 * into an AlarmInfo. parseClocks reads two fixed-offset alarm slots of one frame into two
 * ClockBeans, giving each a status, a repeat flag and, through weekdays, a weekday list. Neither
 * method checks the array length.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.text.TextUtils;

import com.cynotra.zayatabluetoothsdk.bean.ClockBean;
import com.cynotra.zayatabluetoothsdk.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmParser {
    /**
     * The array needs at least 13 bytes or indexing throws ArrayIndexOutOfBoundsException; each
     * byte is sign-extended into the int fields, so 0xFF is stored as -1.
     */
    public static AlarmInfo parseInfo(byte[] data) {
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setStatus(data[9]);
        alarmInfo.setEffectTime(data[12]);
        return alarmInfo;
    }
    /**
             * Parses two alarms of a frame into two ClockBeans.
             *
             *   byte9-10   first alarm time (HH:MM)
             *   byte11     first alarm flags: bit0 = enabled, bit1 = repeat
             *   byte12     first alarm weekday mask
             *   byte15-16  second alarm time (HH:MM)
             *   byte17     second alarm flags
             *   byte18     second alarm weekday mask
             *
             * Rows are `startRow` and `startRow + 1`.
             */
            public static List<ClockBean> parseClocks(byte[] in, int startRow) {
                List<ClockBean> list = new ArrayList<>();

                ClockBean bean1 = new ClockBean();
                bean1.setRow(startRow);
                bean1.setAlarm_time(ByteUtil.byteToFormatString(in[9]) + ":" + ByteUtil.byteToFormatString(in[10]));
                // If ByteUtil.byteToFormatString renders both bytes as "255", the slot is
                // rewritten to "00:00" so the status check below can treat it as empty.
                if(bean1.getAlarm_time().equals("255:255")){
                    bean1.setAlarm_time("00:00");
                }
                // Status is 1 when bit0 of byte 11 is set, otherwise 0 for a time of "00:00" and 2
                // for any other time; for example flags 0x02 with time "00:00" give status 0 and
                // repeat 1.
                int state = 2;
                if ((in[11] & 0b00000001) == 0b00000001) {
                    state = 1;
                } else {
                    if(bean1.getAlarm_time().equals("00:00")){
                        state = 0;
                    }else {
                        state = 2;
                    }
                }
                bean1.setStatus(state);
                int repeat = 0;
                if ((in[11] & 0b00000010) == 0b00000010) {
                    repeat = 1;
                }
                bean1.setRepeat(repeat);
                String effectTime = weekdays(in[12]);
                bean1.setEffect_time(effectTime);
                list.add(bean1);

                // The second slot repeats the same steps on bytes 15 to 18; bytes 13 and 14 are
                // never read, and the frame must hold at least 19 bytes.
                ClockBean bean2 = new ClockBean();
                bean2.setRow(startRow + 1);
                bean2.setAlarm_time(ByteUtil.byteToFormatString(in[15]) + ":" + ByteUtil.byteToFormatString(in[16]));
                if(bean2.getAlarm_time().equals("255:255")){
                    bean2.setAlarm_time("00:00");
                }
                state = 2;
                if ((in[17] & 0b00000001) == 0b00000001) {
                    state = 1;
                } else {
                    if(bean2.getAlarm_time().equals("00:00")){
                        state = 0;
                    }else {
                        state = 2;
                    }
                }
                bean2.setStatus(state);
                repeat = 0;
                if ((in[17] & 0b00000010) == 0b00000010) {
                    repeat = 1;
                }
                bean2.setRepeat(repeat);
                String effectTime2 = weekdays(in[18]);
                bean2.setEffect_time(effectTime2);
                list.add(bean2);

                return list;
            }

            /**
             * Joins the set bits 0 to 6 as ascending indexes separated by commas, and bit 7 is
             * never checked: 0x05 gives "0,2" and 0 gives an empty string.
             */
            private static String weekdays(byte value) {
                String weekValue = "";
                for (int i = 0; i < 7; i++) {
                    int bit = 1 << i;
                    if ((value & bit) == bit) {
                        if (TextUtils.isEmpty(weekValue)) {
                            weekValue += i;
                        } else {
                            weekValue = weekValue + "," + i;
                        }
                    }
                }
                return weekValue;
            }
}
