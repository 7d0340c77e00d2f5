/*
 * Single hook that receives a pushed NotifyCbBean.
 */
package com.cynotra.zayatabluetoothsdk.callback;

import com.cynotra.zayatabluetoothsdk.bean.NotifyCbBean;

//推送回调
public abstract class NotifyCallBack {
    public abstract void onCallBack(NotifyCbBean notifyCbBean);
}
