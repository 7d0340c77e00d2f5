/*
 * Single hook that receives a DisconnCbBean on disconnection.
 */
package com.cynotra.zayatabluetoothsdk.callback;

import com.cynotra.zayatabluetoothsdk.bean.DisconnCbBean;

//断开连接callback
public abstract class DisconnCallBack {
    public abstract void onCallBack(DisconnCbBean disconnCbBean);
}
