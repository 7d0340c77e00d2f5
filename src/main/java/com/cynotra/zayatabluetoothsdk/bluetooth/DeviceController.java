/*
 * Turns high-level settings calls into byte frames and writes them through
 * BluetoothManager.writeWithRetry. Each operation builds its frame with a CommandFrames helper.
 * The alarm, time-format, ring, volume and remind-time frames go through sendFrame, which first
 * wraps them with buildHeader6Frame. Unbind and mute frames go through sendRaw and are sent
 * unwrapped. Both paths pass the write result to the caller's callback when one is given, and
 * params and crc are only stored and returned here.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.app.Activity;

import com.cynotra.zayatabluetoothsdk.bean.ParamBean;
import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

import ble.lib.core.exception.BleException;

public class DeviceController implements IDevice{

    private BluetoothManager manager;
    private ParamBean params;
    private String crc;

    public DeviceController(BluetoothManager manager) {
        this.manager = manager;
        // Starts with an empty ParamBean, so getParams returns non-null until setParams is handed
        // null.
        params = new ParamBean();
    }

    // Wraps the frame with buildHeader6Frame before sending
    private void sendFrame(
            Activity activity,
            byte[] frame,
            DeviceWriteCallBack callback
    ) {
        byte[] h6 = CommandFrames.buildHeader6Frame(frame);
        manager.writeWithRetry(activity, h6, new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] writeSuccess) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) callback.onResponseSuccess(writeSuccess);
            }

            @Override
            public void onWriteFailure(BleException error) {
                if (callback != null) callback.onWriteFailure(error);
            }
        });
    }

    // Sends the frame as is
    private void sendRaw(
            Activity activity,
            byte[] frame,
            DeviceWriteCallBack callback
    ) {
        manager.writeWithRetry(activity, frame, new DeviceWriteCallBack<byte[]>() {
            @Override
            public void onResponseSuccess(byte[] writeSuccess) {
                if (callback != null) callback.onResponseSuccess(writeSuccess);
            }

            @Override
            public void onWriteFailure(BleException error) {
                if (callback != null) callback.onWriteFailure(error);
            }
        });
    }

    @Override
    public void setParams(ParamBean params) {
        this.params = params;
    }

    @Override
    public ParamBean getParams() {
        return params;
    }

    @Override
    public void setCrc(String crc) {
        this.crc = crc;
    }

    @Override
    public String getCrc(){
        return crc;
    }

    @Override
    public void setClock(
            Activity activity,
            int row,
            String alarmTime,
            boolean enabled,
            int[] weekDays,
            DeviceWriteCallBack callback
    ) {
        // Expects "HH:MM", so "07:30" gives hour 7 and minute 30. Text without a colon throws
        // ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException, both before
        // anything is sent.
        String[] parts = alarmTime.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        // The caller's enabled flag goes in the fourth argument; the fifth is always true.
        byte[] frame = CommandFrames.buildSettingsFrame(row, hour, minute, enabled, true, weekDays);
        sendFrame(activity, frame, callback);
    }

    @Override
    public void setTimeFormat(Activity activity,int timeFormat,DeviceWriteCallBack callback){
        // The cast keeps only the low 8 bits, so 300 is sent as 44; the same holds for the setters
        // below.
        byte[] frame = CommandFrames.buildOpPacket80((byte)timeFormat);
        sendFrame(activity, frame, callback);
    }

    @Override
    public void setBeepKind(Activity activity,int beep,DeviceWriteCallBack callback){
        byte[] frame = CommandFrames.buildOpPacket81((byte)beep);
        sendFrame(activity, frame, callback);
    }

    @Override
    public void setVolume(Activity activity,int vol,DeviceWriteCallBack callback){
        byte[] frame = CommandFrames.buildOpPacket82((byte)vol);
        sendFrame(activity, frame, callback);
    }

    @Override
    public void setRemindTime(Activity activity,int time,DeviceWriteCallBack callback){
        byte[] frame = CommandFrames.buildOpPacket83((byte)time);
        sendFrame(activity, frame, callback);
    }

    @Override
    public void unbind(Activity activity,int type,DeviceWriteCallBack callback){
        byte[] frame = CommandFrames.buildUnbindFrame((byte)type);
        // Sent without the buildHeader6Frame wrapper, unlike the setters above.
        sendRaw(activity, frame, callback);
    }

    @Override
    public void mute(Activity activity,DeviceWriteCallBack callback){
        byte[] frame = CommandFrames.buildMuteFrame();
        sendRaw(activity, frame, callback);
    }
}
