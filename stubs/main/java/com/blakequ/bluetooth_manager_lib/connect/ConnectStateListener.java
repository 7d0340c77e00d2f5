/*
 * Stand-in for the multi-connection library's ConnectStateListener, which no registry serves.
 */
package com.blakequ.bluetooth_manager_lib.connect;

/**
 * Told each time a queued device's ConnectState changes.
 */
public interface ConnectStateListener {

    void onConnectStateChanged(String address, ConnectState state);
}
