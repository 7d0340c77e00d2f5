/*
 * Static logging helper that forwards text to Android's Log at info, warn or error level under one
 * fixed tag, dropping null text and, while the shared enabled flag is false, all output.
 */
package ble.util;

import android.util.Log;

/**
 * <p>
 * 日志管理器
 */
public final class BleLog {

    public static boolean enabled = true;

    private static String logTag = "FastBle";

    public static void info(String text) {
        if (enabled && text != null) {
            Log.i(logTag, text);
        }
    }

    public static void warn(String text) {
        if (enabled && text != null) {
            Log.w(logTag, text);
        }
    }

    public static void error(String text) {
        if (enabled && text != null) {
            Log.e(logTag, text);
        }
    }

}
