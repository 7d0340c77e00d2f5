/*
 * Connection request assembled by the caller: which device to reach (dn and bleId), a timeoutS
 * value, whether to sync parameters and show SDK logs, and five callbacks for success, failure,
 * notifications, events and disconnection. The no-argument constructor leaves every field at null,
 * zero or false, and fields are then set one by one, so any callback that is never set stays null.
 */
package com.cynotra.zayatabluetoothsdk.bean;

import com.cynotra.zayatabluetoothsdk.callback.ConnFailCallBack;
import com.cynotra.zayatabluetoothsdk.callback.ConnSuccCallBack;
import com.cynotra.zayatabluetoothsdk.callback.DisconnCallBack;
import com.cynotra.zayatabluetoothsdk.callback.EventCallBack;
import com.cynotra.zayatabluetoothsdk.callback.NotifyCallBack;

/**
 * @description 设备连接数据拼装
 */
public class OpenDevConnBean {

    private String dn;
    private String bleId;
    /**
     * Plain int with no range check here; when never set it is 0.
     */
    private int timeoutS;
    private boolean syncParams;
    private boolean showLog;//是否显示SDK日志
    /**
     * Each callback is stored as given; calling a setter again replaces the earlier reference.
     */
    private ConnSuccCallBack succCb;
    private ConnFailCallBack failCb;
    private NotifyCallBack notifyCb;
    private EventCallBack eventCb;
    private DisconnCallBack disconnCb;

    public OpenDevConnBean() {
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getBleId() {
        return bleId;
    }

    public void setBleId(String bleId) {
        this.bleId = bleId;
    }

    public int getTimeoutS() {
        return timeoutS;
    }

    public void setTimeoutS(int timeoutS) {
        this.timeoutS = timeoutS;
    }

    public boolean isSyncParams() {
        return syncParams;
    }

    public void setSyncParams(boolean syncParams) {
        this.syncParams = syncParams;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public ConnSuccCallBack getSuccCb() {
        return succCb;
    }

    public void setSuccCb(ConnSuccCallBack succCb) {
        this.succCb = succCb;
    }

    public ConnFailCallBack getFailCb() {
        return failCb;
    }

    public void setFailCb(ConnFailCallBack failCb) {
        this.failCb = failCb;
    }

    public NotifyCallBack getNotifyCb() {
        return notifyCb;
    }

    public void setNotifyCb(NotifyCallBack notifyCb) {
        this.notifyCb = notifyCb;
    }

    public EventCallBack getEventCb() {
        return eventCb;
    }

    public void setEventCb(EventCallBack eventCb) {
        this.eventCb = eventCb;
    }

    public DisconnCallBack getDisconnCb() {
        return disconnCb;
    }

    public void setDisconnCb(DisconnCallBack disconnCb) {
        this.disconnCb = disconnCb;
    }
}
