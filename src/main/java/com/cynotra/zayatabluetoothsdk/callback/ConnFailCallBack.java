/*
 * Single hook that receives a ConnFailCbBean on connection failure.
 */
package com.cynotra.zayatabluetoothsdk.callback;

import com.cynotra.zayatabluetoothsdk.bean.ConnFailCbBean;

//连接失败callback
public abstract class ConnFailCallBack {
    public abstract void onCallBack(ConnFailCbBean connFailCbBean);
}
