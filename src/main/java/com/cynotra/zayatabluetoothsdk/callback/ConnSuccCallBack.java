/*
 * Single hook that receives a ConnSuccCbBean on connection success.
 */
package com.cynotra.zayatabluetoothsdk.callback;

import com.cynotra.zayatabluetoothsdk.bean.ConnSuccCbBean;

//连接成功callback
public abstract class ConnSuccCallBack {
    public abstract void onCallBack(ConnSuccCbBean connSuccCbBean);
}
