/*
 * Maps each ConnectState constant, by ordinal, to a case number: CONNECTING 1, CONNECTED 2, NORMAL
 * 3, and 0 for any other state.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import com.blakequ.bluetooth_manager_lib.connect.ConnectState;

class ConnectStateCases {
    static final int[] CASE_BY_ORDINAL = new int[ConnectState.values().length];

    static {
        // A constant missing from the runtime enum raises NoSuchFieldError, and catching it leaves
        // that slot at 0.
        try {
            CASE_BY_ORDINAL[ConnectState.CONNECTING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_BY_ORDINAL[ConnectState.CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_BY_ORDINAL[ConnectState.NORMAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
