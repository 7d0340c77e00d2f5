/*
 * A mutable holder for the report of a failed connection: four strings, dn, mac, msg and sys, each
 * read and written through its own getter and setter with no checks, and null until set.
 */
package com.cynotra.zayatabluetoothsdk.bean;

/**
 * Tells the app that a device could not be connected.
 */
public class ConnFailCbBean {

    private String dn;
    private String mac;
    private String msg;
    private String sys;

    public ConnFailCbBean() {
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }
}
