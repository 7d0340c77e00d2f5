/*
 * Stand-in for the multi-connection library's BluetoothSubScribeData, which no registry serves: a
 * small working replacement written from BluetoothManager's calls.
 */
package com.blakequ.bluetooth_manager_lib.connect;

import java.util.UUID;

/**
 * A characteristic whose notifications the manager enables once a device's services are found.
 */
public class BluetoothSubScribeData {

    private final UUID characteristicNotify;

    private BluetoothSubScribeData(UUID characteristicNotify) {
        this.characteristicNotify = characteristicNotify;
    }

    public UUID getCharacteristicNotify() {
        return characteristicNotify;
    }

    public static class Builder {
        private UUID characteristicNotify;

        public Builder setCharacteristicNotify(UUID uuid) {
            this.characteristicNotify = uuid;
            return this;
        }

        public BluetoothSubScribeData build() {
            return new BluetoothSubScribeData(characteristicNotify);
        }
    }
}
