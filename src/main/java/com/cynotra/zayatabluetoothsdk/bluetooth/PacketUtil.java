/*
 * Reads fields from frames whose first byte is 0xBB: status at index 5, opcode at index 6, and a
 * payload from index 4 plus offset up to but not including the last byte. For null or other input
 * it returns 0xFF or null.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

public class PacketUtil {
    /**
     * opcode
     */
    public static byte getOpcode(byte[] data) {
        if (data != null && data[0] == (byte) 0xBB) {
            return data[6];
        }
        return (byte) 0xFF;
    }

    /**
     * read response value
     */
    public static byte[] getPayload(byte[] data, int offset) {
        if (data != null && data[0] == (byte) 0xBB) {
            byte[] temp = new byte[data.length - 5 - offset];
            System.arraycopy(data, 4 + offset, temp, 0, data.length - 5 - offset);
            return temp;
        }

        return null;
    }

    /**
     * status
     */
    public static byte getStatus(byte[] data) {
        if (data != null && data[0] == (byte) 0xBB) {
            return data[5];
        }
        return (byte) 0xFF;
    }
}
