/*
 * Stand-in for the multi-connection library's ConnectState, which no registry serves.
 */
package com.blakequ.bluetooth_manager_lib.connect;

/**
 * Where a queued device's connection stands.
 */
public enum ConnectState {
    NORMAL,
    CONNECTING,
    CONNECTED,
    FAILED
}
