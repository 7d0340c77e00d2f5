package com.cynotra.zayatabluetoothsdk.bean;

/**
 * Asks to close one device's connection; dn carries the device's address.
 */
public class CloseDevConnBean {

    private String dn;

    public CloseDevConnBean() {
    }

    public String getDn() {
        return dn;
    }

    /**
     * Takes the device address, not the dn that was given to the connection.
     */
    public void setDn(String dn) {
        this.dn = dn;
    }
}
