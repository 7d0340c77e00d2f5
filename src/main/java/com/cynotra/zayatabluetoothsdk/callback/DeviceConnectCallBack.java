/*
 * Groups the connection, notification, event and disconnection results in one abstract type, with
 * one method per result and each taking its own bean type. An implementer must supply all five
 * methods.
 */
package com.cynotra.zayatabluetoothsdk.callback;

import com.cynotra.zayatabluetoothsdk.bean.ConnFailCbBean;
import com.cynotra.zayatabluetoothsdk.bean.ConnSuccCbBean;
import com.cynotra.zayatabluetoothsdk.bean.DisconnCbBean;
import com.cynotra.zayatabluetoothsdk.bean.EventCbBean;
import com.cynotra.zayatabluetoothsdk.bean.NotifyCbBean;

//连接，监听，断开这些都会走这个回调
public abstract class DeviceConnectCallBack {
    public abstract void succCb(ConnSuccCbBean connSuccCbBean);
    public abstract void failCb(ConnFailCbBean connFailCbBean);
    public abstract void notifyCb(NotifyCbBean notifyCbBean);
    public abstract void eventCb(EventCbBean eventCbBean);
    public abstract void disconnCb(DisconnCbBean disconnCbBean);
}
