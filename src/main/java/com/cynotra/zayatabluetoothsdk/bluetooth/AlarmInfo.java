/*
 * Plain holder for two integer values, status and effectTime, which AlarmParser.parseInfo fills
 * from single bytes of a received frame.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

public class AlarmInfo {
    private int status;
    private int effectTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }
}
