/*
 * Serializable record for one medication alarm together with the patient and device it belongs to,
 * filled through plain setters and read back through getters. Several getters turn raw string
 * fields into display text: the alarm time goes through DensityUtil into a styled SpannableString,
 * the comma-separated weekday field becomes a label or a seven-slot flag array, and the address or
 * device serial becomes a colon-separated upper-case hardware address. These derived getters read
 * the fields at call time, so they reflect whatever the setters last stored, and they fall back to
 * placeholder text when a field is empty.
 */
package com.cynotra.zayatabluetoothsdk.bean;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.cynotra.zayatabluetoothsdk.utils.DensityUtil;

import java.io.Serializable;
import java.util.List;

public class ClockBean implements Serializable {

    private String patient_id;
    private String kang_device_id;
    private String patient_name;
    private String uid;
    private String access_token;
    private String mobile;
    private String headimgurl;
    private String device_name;
    private String device_sn;
    private String address;

    private String alarm_time;//发药时间
    private int row;
    private String remark;//发药提醒
    private String alarm_date;//发药创建时间
    private int status;//发药状态  2：已发药  0：未启用  1：启用
    private List<DrugBean> drugs;//药品列表
    private String effect_time;//生效星期，逗号分隔（0为周日）
    private String battery_volume;//电量数值
    private String battery;//电量图标
    /**
     * Stored independently of effect_time; none of the weekday getters here read it.
     */
    private int repeat;


    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getKang_device_id() {
        return kang_device_id;
    }

    public void setKang_device_id(String kang_device_id) {
        this.kang_device_id = kang_device_id;
    }

    public String getAlarm_date() {
        return alarm_date;
    }

    public void setAlarm_date(String alarm_date) {
        this.alarm_date = alarm_date;
    }

    public String getBattery_volume() {
        return battery_volume;
    }

    /**
     * Empty or null volume gives an empty string; otherwise the raw value gets a percent sign, so
     * "80" becomes "80%". Unlike ParamBean, the battery field is not consulted.
     */
    public String getBattery_volume_label() {
        if (TextUtils.isEmpty(battery_volume)) {
            return "";
        }
        return battery_volume + "%";

    }

    public void setBattery_volume(String battery_volume) {
        this.battery_volume = battery_volume;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getAlarm_time() {
        return alarm_time;
    }

    public SpannableString getAlarm_time_label(Context context) {
        // An empty time yields the literal "none" without styling; anything else is formatted by
        // DensityUtil.
        if (TextUtils.isEmpty(alarm_time)) {
            return new SpannableString("none");
        }

        return DensityUtil.displayShortTimeWithSize(context, alarm_time);

    }


    public SpannableString getAlarm_time_item(Context context, int disable) {
        // Placeholder shown when the alarm is not enabled (status 0), when status is 2 (dispensed,
        // per the field note) and the caller passes disable 2, or when no time is set; status 2
        // with disable 1 still shows the time.
        if ((status == 2 && disable == 2) || status == 0 || TextUtils.isEmpty(alarm_time)) {

            return new SpannableString("--:--");
        }

        return DensityUtil.displayShortTimeWithSize(context, alarm_time);
    }

    public void setAlarm_time(String alarm_time) {
        this.alarm_time = alarm_time;
    }

    public String getRemark() {
        return remark;
    }


    public String getRemark_label(Context context) {
        // Returns "none" for an empty remark; the context argument does not affect the result.
        if (TextUtils.isEmpty(remark)) {
            return "none";
        }

        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DrugBean> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<DrugBean> drugs) {
        this.drugs = drugs;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getEffect_time() {
        return effect_time;
    }

    public String getEffect_time_label(Context context) {
        if (TextUtils.isEmpty(effect_time)) {
            return "";
        }

        // Only whole-string matches count, so "1,2,3,4,5" reads "Work day" but the same days in
        // another order or with spaces fall through to the per-day list.
        if (effect_time.equals("0,1,2,3,4,5,6")) {
            return "Every day";
        }
        if (effect_time.equals("1,2,3,4,5")) {
            return "Work day";
        }

        String[] days = new String[]{
                "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
        };


        // Each token 0 to 6 adds a space and its short day name in input order, so "1,3" gives "
        // Mon Wed" with a leading space; other tokens are skipped and repeated tokens repeat the
        // name.
        String[] strings = effect_time.split(",");

        String s = "";
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals("0")) {
                s = s + " " + days[0];
                continue;
            }
            if (strings[i].equals("1")) {
                s = s + " " + days[1];
                continue;
            }

            if (strings[i].equals("2")) {
                s = s + " " + days[2];
                continue;
            }

            if (strings[i].equals("3")) {
                s = s + " " + days[3];
                continue;
            }

            if (strings[i].equals("4")) {
                s = s + " " + days[4];
                continue;
            }
            if (strings[i].equals("5")) {
                s = s + " " + days[5];
                continue;
            }

            if (strings[i].equals("6")) {
                s = s + " " + days[6];
                continue;
            }
        }


        return s;
    }

    public void setEffect_time(String effect_time) {
        this.effect_time = effect_time;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public boolean isOpen() {
        // Only status 1 counts as open; statuses 0 and 2 both return false.
        return status == 1;
    }

    public int[] getRepeatArray() {

        int[] ints = new int[7];
        // An empty field means every day, so all seven flags are set.
        if (TextUtils.isEmpty(effect_time)) {

            return new int[]{1, 1, 1, 1, 1, 1, 1};
        }


        // Each token sets the flag at its own index, Sunday at 0, so "1,3" gives [0,1,0,1,0,0,0];
        // unknown tokens are ignored and duplicates set the same slot again.
        String[] strings = effect_time.split(",");


        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals("0")) {
                ints[0] = 1;

            } else if (strings[i].equals("1")) {
                ints[1] = 1;

            } else if (strings[i].equals("2")) {
                ints[2] = 1;

            } else if (strings[i].equals("3")) {
                ints[3] = 1;

            } else if (strings[i].equals("4")) {
                ints[4] = 1;

            } else if (strings[i].equals("5")) {
                ints[5] = 1;

            } else if (strings[i].equals("6")) {
                ints[6] = 1;

            }
        }


        return ints;
    }


    /**
     * Builds the result from the address field, falls back to device_sn only when address is
     * empty, and returns an empty string when both are empty.
     */
    public String getBluetoothMac() {
        String ext = "";
        if (!TextUtils.isEmpty(address)) {

            // Finds the first character that is not '0' and starts copying there; if every
            // character is '0', len stays 0 and the whole string is used.
            int len = 0;
            for (int i = 0; i < address.length(); i++) {
                if (address.charAt(i) != '0') {
                    len = i;
                    break;
                }
            }
            int count = 0;
            // Inserts a colon after every second copied character except at the end, then
            // upper-cases, e.g. "00a1b2c3d4e5" starts at index 2 and becomes "A1:B2:C3:D4:E5".
            for (int i = len; i < address.length(); i++) {
                String c = address.charAt(i) + "";
                ext = ext + c;
                count++;
                if (count % 2 == 0 && i != address.length() - 1)
                    ext = ext + ":";
            }
            ext = ext.toUpperCase();
            return ext;
        }

        if (!TextUtils.isEmpty(device_sn)) {

            // Same leading-zero skip and pairing as for address, applied to the serial.
            int len = 0;
            for (int i = 0; i < device_sn.length(); i++) {
                if (device_sn.charAt(i) != '0') {
                    len = i;
                    break;
                }
            }
            int count = 0;
            for (int i = len; i < device_sn.length(); i++) {
                String c = device_sn.charAt(i) + "";
                ext = ext + c;
                count++;
                if (count % 2 == 0 && i != device_sn.length() - 1)
                    ext = ext + ":";
            }
            ext = ext.toUpperCase();
            return ext;
        }
        return "";
    }
}
