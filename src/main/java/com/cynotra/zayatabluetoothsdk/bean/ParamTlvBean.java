/*
 * One parameter as a mutable bean. len is a separate byte that nothing here checks against
 * value.length; the example sets len 1 with a one-byte value.
 */
package com.cynotra.zayatabluetoothsdk.bean;

/**
 * One parameter as the device frames it: tag, value length, value.
 */
public class ParamTlvBean {

    private byte tag;
    private byte len;
    private byte[] value;

    public ParamTlvBean() {
    }

    public byte getTag() {
        return tag;
    }

    public void setTag(byte tag) {
        this.tag = tag;
    }

    public byte getLen() {
        return len;
    }

    public void setLen(byte len) {
        this.len = len;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
