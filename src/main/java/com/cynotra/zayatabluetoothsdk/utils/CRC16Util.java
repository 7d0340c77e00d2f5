package com.cynotra.zayatabluetoothsdk.utils;

/**
 * CRC-16/MODBUS: reflected polynomial 0xA001, start value 0xFFFF.
 */
public class CRC16Util {

    /**
     * The CRC as four hex digits, high byte first: "123456789" gives "4B37".
     */
    public static String getCRC(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                // Each bit shifts right once, folding in the polynomial when the dropped low bit
                // was 1.
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        // crc never exceeds 16 bits, so the text is always exactly four digits.
        return String.format("%04X", crc);
    }
}
