/*
 * A mutable reply to one parameter operation, filled in through setters and handed to a
 * DevParamCallBack. It carries the target's dn and mac, an opId, the returned TLVs or the raw
 * payload of a tag-list read, the device's stat and a result flag. Nothing here ties stat to
 * result.
 */
package com.cynotra.zayatabluetoothsdk.bean;

import java.util.List;

/**
 * The answer to a parameter operation: params holds the TLVs the device returned, paramList
 * the raw payload of a tag-list read, stat the device's status (0 ok).
 */
public class ParamOpRespCbBean {

    private String dn;
    private String mac;
    private int opId;
    private List<ParamTlvBean> params;
    /**
     * Held as given; null unless a tag-list read sets it.
     */
    private byte[] paramList;
    /**
     * An int field starts at 0, which the class comment reads as ok, so a stat that was never set
     * looks like success.
     */
    private int stat;
    private boolean result;

    public ParamOpRespCbBean() {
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

    public int getOpId() {
        return opId;
    }

    public void setOpId(int opId) {
        this.opId = opId;
    }

    public List<ParamTlvBean> getParams() {
        return params;
    }

    public void setParams(List<ParamTlvBean> params) {
        this.params = params;
    }

    public byte[] getParamList() {
        return paramList;
    }

    public void setParamList(byte[] paramList) {
        this.paramList = paramList;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
