/*
 * A mutable holder for a disconnect report: dn and mac strings, null until set. The example prints
 * both from its disconnect callback.
 */
package com.cynotra.zayatabluetoothsdk.bean;

/**
 * Tells the app that a device was disconnected.
 */
public class DisconnCbBean {

    private String dn;
    private String mac;

    public DisconnCbBean() {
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
}
