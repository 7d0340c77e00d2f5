/*
 * Single hook that receives the result of a parameter query.
 */
package com.cynotra.zayatabluetoothsdk.callback;

import com.cynotra.zayatabluetoothsdk.bean.ParamOpRespCbBean;

//得到参数查询结果
public abstract class DevParamCallBack {
    public abstract void respCb(ParamOpRespCbBean paramOpRespCbBean);
}
