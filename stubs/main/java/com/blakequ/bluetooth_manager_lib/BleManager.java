/*
 * Stand-in for the multi-connection library's BleManager, which no registry serves: a small
 * working replacement written from BluetoothManager's calls.
 */
package com.blakequ.bluetooth_manager_lib;

import android.content.Context;

import com.blakequ.bluetooth_manager_lib.connect.multiple.MultiConnectManager;

/**
 * Hands out the one MultiConnectManager and the options it works by.
 */
public class BleManager {

    private static MultiConnectManager multiConnectManager;
    private static BleParamsOptions bleParamsOptions = new BleParamsOptions.Builder().build();

    public static synchronized MultiConnectManager getMultiConnectManager(Context context) {
        if (multiConnectManager == null) {
            multiConnectManager = new MultiConnectManager(context.getApplicationContext());
        }
        return multiConnectManager;
    }

    public static void setBleParamsOptions(BleParamsOptions options) {
        bleParamsOptions = options;
    }

    public static BleParamsOptions getBleParamsOptions() {
        return bleParamsOptions;
    }
}
