package com.cynotra.zayatabluetoothsdk.bean;

/**
 * A device found by a scan: its advertised name and its address.
 */
public class BLEDevices {

    private String name;
    private String mac;

    public BLEDevices(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Connecting uses this address as bleId.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
