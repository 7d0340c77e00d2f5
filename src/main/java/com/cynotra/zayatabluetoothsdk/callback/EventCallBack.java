/*
 * Single hook that receives a pushed EventCbBean.
 */
package com.cynotra.zayatabluetoothsdk.callback;

import com.cynotra.zayatabluetoothsdk.bean.EventCbBean;

//事件推送callback
public abstract class EventCallBack {
    public abstract void onCallBack(EventCbBean eventCbBean);
}
