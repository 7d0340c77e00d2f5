/*
 * Result record for a successful device connection, carrying the dn and mac strings, a device type
 * and version, four tag byte arrays and two lists of parameter TLV entries. The no-argument
 * constructor leaves every field null or zero until the caller sets it, and each getter returns
 * exactly what was last set.
 */
package com.cynotra.zayatabluetoothsdk.bean;

import java.util.List;

public class ConnSuccCbBean {

    private String dn;
    private String mac;
    private int deviceType;
    private String deviceVersion;
    /**
     * The tag setters keep the caller's array itself rather than a copy, so later writes to that
     * array show through the getters, and the getters hand out that same array.
     */
    private byte[] statTags;
    private byte[] confTags;
    private byte[] ctrlTags;
    private byte[] evtTags;
    /**
     * The lists are likewise stored by reference and stay null unless set.
     */
    private List<ParamTlvBean> statParams;
    private List<ParamTlvBean> confParams;

    public ConnSuccCbBean() {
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public byte[] getStatTags() {
        return statTags;
    }

    public void setStatTags(byte[] statTags) {
        this.statTags = statTags;
    }

    public byte[] getConfTags() {
        return confTags;
    }

    public void setConfTags(byte[] confTags) {
        this.confTags = confTags;
    }

    public byte[] getCtrlTags() {
        return ctrlTags;
    }

    public void setCtrlTags(byte[] ctrlTags) {
        this.ctrlTags = ctrlTags;
    }

    public byte[] getEvtTags() {
        return evtTags;
    }

    public void setEvtTags(byte[] evtTags) {
        this.evtTags = evtTags;
    }

    public List<ParamTlvBean> getStatParams() {
        return statParams;
    }

    public void setStatParams(List<ParamTlvBean> statParams) {
        this.statParams = statParams;
    }

    public List<ParamTlvBean> getConfParams() {
        return confParams;
    }

    public void setConfParams(List<ParamTlvBean> confParams) {
        this.confParams = confParams;
    }
}
