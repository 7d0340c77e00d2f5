package com.cynotra.zayatabluetoothsdk.bean;

import com.cynotra.zayatabluetoothsdk.callback.DevParamCallBack;

import java.util.List;

/**
 * One parameter operation: the device's address in dn, the TLVs to read or write, and the
 * callback that gets the device's answer. busy asks for the long-connection flag (0x08).
 */
public class ParamOpBean {

    /**
     * The example passes the device address here, not the dn given to the connection.
     */
    private String dn;
    private int opId;
    private List<ParamTlvBean> params;
    /**
     * Defaults to false.
     */
    private boolean busy;
    private DevParamCallBack devParamCallBack;

    public ParamOpBean() {
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public int getOpId() {
        return opId;
    }

    public void setOpId(int opId) {
        this.opId = opId;
    }

    public List<ParamTlvBean> getParams() {
        return params;
    }

    /**
     * The list is kept as given, not copied. The example passes an immutable singletonList.
     */
    public void setParams(List<ParamTlvBean> params) {
        this.params = params;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public DevParamCallBack getDevParamCallBack() {
        return devParamCallBack;
    }

    public void setDevParamCallBack(DevParamCallBack devParamCallBack) {
        this.devParamCallBack = devParamCallBack;
    }
}
