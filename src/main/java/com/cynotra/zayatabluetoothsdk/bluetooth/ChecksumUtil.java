package com.cynotra.zayatabluetoothsdk.bluetooth;

/**
 * The checksum covers every byte except the last, which is the slot the checksum itself goes in.
 */
public class ChecksumUtil {
    /**
     * Generate a CHK: sum of all bytes except the last one
     */
    public static byte checksum(byte[] data) {
        int total = 0;
        for (int i = 0; i < data.length - 1; i++) {
            int temp = data[i] & 0xFF;
            total = total + temp;
        }
        // Only the low 8 bits of the sum are kept. For example, a total of 0x1A3 becomes 0xA3.
        return (byte) total;
    }
}
