/*
 * A mutable holder for an event a device pushed: dn, mac and a list of TLV params. setParams
 * stores the given list itself, so later changes to that list show through getParams.
 */
package com.cynotra.zayatabluetoothsdk.bean;

import java.util.List;

/**
 * An event (0x03) that a device pushed, with its TLV params.
 */
public class EventCbBean {

    private String dn;
    private String mac;
    private List<ParamTlvBean> params;

    public EventCbBean() {
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public List<ParamTlvBean> getParams() {
        return params;
    }

    public void setParams(List<ParamTlvBean> params) {
        this.params = params;
    }
}
