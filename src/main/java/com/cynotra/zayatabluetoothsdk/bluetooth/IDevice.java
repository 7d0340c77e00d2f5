/*
 * Declares the device operations that DeviceController implements: storing a ParamBean and a CRC
 * string, and sending alarm, time-format, ring, volume, remind-time, unbind and mute commands,
 * each reporting through a DeviceWriteCallBack.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.app.Activity;

import com.cynotra.zayatabluetoothsdk.bean.ParamBean;
import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

public interface IDevice {

    /**
     * DeviceController stores the given reference directly, so later changes to the bean show
     * through getParams.
     */
    void setParams(ParamBean params);

    ParamBean getParams();

    void setCrc(String crc);

    String getCrc();

    /**
     * 闹钟设置（添加闹钟）
     */
    void setClock(Activity activity, int row, String alarm_time, boolean repeat_state, int[] effect_time, DeviceWriteCallBack deviceWriteCallBack);

    /**
     * 修改时间格式
     */
    void setTimeFormat(Activity activity, int type, DeviceWriteCallBack deviceWriteCallBack);

    /**
     * 修改铃声类型
     */
    void setBeepKind(Activity activity, int beep, DeviceWriteCallBack deviceWriteCallBack);

    /**
     * 设置铃声音量
     */
    void setVolume(Activity activity, int vol, DeviceWriteCallBack deviceWriteCallBack);

    /**
     * 设置提醒时长
     */
    void setRemindTime(Activity activity, int type, DeviceWriteCallBack deviceWriteCallBack);

    /**
     * 解绑设备
     */
    void unbind(Activity activity, int type, DeviceWriteCallBack deviceWriteCallBack);

    /**
     * 静音
     */
    void mute(Activity activity,DeviceWriteCallBack deviceWriteCallBack);
}
