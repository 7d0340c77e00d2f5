package com.cynotra.zayatabluetoothsdk.callback;

import a.a.a.d.a_2;

public abstract class DeviceWriteCallBack<T>{
    public abstract void onResponseSuccess(T response);

    public abstract void onWriteFailure(a_2 e);
}
