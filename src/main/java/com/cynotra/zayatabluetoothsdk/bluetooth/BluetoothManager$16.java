package com.cynotra.zayatabluetoothsdk.bluetooth;

import com.blakequ.bluetooth_manager_lib.connect.ConnectState;

/**
 * Maps each ConnectState ordinal to a small case number (CONNECTING 1, CONNECTED 2, NORMAL 3) so a
 * switch on the state does not depend on the library's ordinal order.
 */
class BluetoothManager$16 {
    static final int[] $SwitchMap$com$blakequ$bluetooth_manager_lib$connect$ConnectState = new int[ConnectState.values().length];

    static {
        // Each entry is guarded on its own, so a constant missing from the linked library leaves
        // only that slot at 0.
        try {
            $SwitchMap$com$blakequ$bluetooth_manager_lib$connect$ConnectState[ConnectState.CONNECTING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$blakequ$bluetooth_manager_lib$connect$ConnectState[ConnectState.CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$blakequ$bluetooth_manager_lib$connect$ConnectState[ConnectState.NORMAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
