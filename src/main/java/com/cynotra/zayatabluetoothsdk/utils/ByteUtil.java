package com.cynotra.zayatabluetoothsdk.utils;

/**
 * Byte and hex helpers for the frames the SDK writes and reads.
 */
public class ByteUtil {

    /**
     * Two hex digits a byte, upper case, no separators; null gives null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * "D0A1" gives {0xD0, 0xA1}; upper and lower case alike.
     */
    public static byte[] hexStringToBytes(String hex) {
        // An odd-length string drops its last character. A null string throws, and a non-hex pair
        // throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The four bytes of the value, low byte first.
     */
    public static byte[] intToByteArray(int value) {
        // E.g. 0x12345678 gives {0x78, 0x56, 0x34, 0x12}. The shifts are signed, but each cast
        // keeps only the low eight bits.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * The unsigned value in decimal, at least two digits: 5 gives "05", 0xFF gives "255".
     */
    public static String byteToFormatString(byte value) {
        // Values above 99 get three digits, so the width is not fixed.
        return String.format("%02d", value & 0xFF);
    }

    /**
     * Where pattern first stands in source at or after from, or -1.
     */
    public static int getByteIndexOf(byte[] source, byte[] pattern, int from) {
        // A null source gives -1 and a negative from counts as 0. An empty pattern matches at from
        // when from is within the source.
        for (int i = Math.max(from, 0); source != null && i + pattern.length <= source.length; i++) {
            int j = 0;
            while (j < pattern.length && source[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
