/*
 * Device parameter record holding battery and firmware readings, alarm sound, duration and
 * time-format settings, account and device identifiers, sync and reset flags, and a list of
 * ClockBean alarms. It moves data through plain getters and setters, and one derived getter
 * formats the battery level for display.
 */
package com.cynotra.zayatabluetoothsdk.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ParamBean {


    private String battery;
    private String firmware_version;
    private String battery_volume;


    private String alarm_voice;
    private String alarm_clock_duration;
    private String time_format;
    private String alarm_ring;
    private String access_token;
    /**
     * Starts as an empty list so callers can read it before any set, but the setter stores
     * whatever it is given, including null or a list shared with the caller.
     */
    private List<ClockBean> alarm_clock = new ArrayList<>();
    private String uid;
    private String kang_device_id;
    private int reset;
    private int is_synchro;
    private int device_type;


    public int getIs_synchro() {
        return is_synchro;
    }

    public void setIs_synchro(int is_synchro) {
        this.is_synchro = is_synchro;
    }

    public int getReset() {
        return reset;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public String getBattery_volume() {
        return battery_volume;
    }

    public String getBattery_volume_label() {
        // Order matters: an empty volume returns "" even when battery is "1". Otherwise battery
        // "1" forces "100%", e.g. volume "80" with battery "1" gives "100%", and with battery "0"
        // gives "80%".
        if (TextUtils.isEmpty(battery_volume)) {
            return "";
        }
        if ("1".equals(battery)) {
            return "100%";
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

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKang_device_id() {
        return kang_device_id;
    }

    public void setKang_device_id(String kang_device_id) {
        this.kang_device_id = kang_device_id;
    }

    public List<ClockBean> getAlarm_clock() {
        return alarm_clock;
    }

    public void setAlarm_clock(List<ClockBean> alarm_clock) {
        this.alarm_clock = alarm_clock;
    }

    public String getTime_format() {
        return time_format;
    }

    public void setTime_format(String time_format) {
        this.time_format = time_format;
    }

    public String getAlarm_ring() {
        return alarm_ring;
    }

    public void setAlarm_ring(String alarm_ring) {
        this.alarm_ring = alarm_ring;
    }

    public String getAlarm_voice() {
        return alarm_voice;
    }

    public void setAlarm_voice(String alarm_voice) {
        this.alarm_voice = alarm_voice;
    }

    public String getAlarm_clock_duration() {
        return alarm_clock_duration;
    }

    public void setAlarm_clock_duration(String alarm_clock_duration) {
        this.alarm_clock_duration = alarm_clock_duration;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }
}
