/*
 * Stand-in for the multi-connection library's BleParamsOptions, which no registry serves: a small
 * working replacement written from BluetoothManager's calls.
 */
package com.blakequ.bluetooth_manager_lib;

/**
 * The options of the multi-connection manager. This replacement neither scans nor reconnects, so
 * only the number of devices and the connection time-out bound what it does; the scan and
 * reconnect settings are taken and left unused.
 */
public class BleParamsOptions {

    private final int maxConnectDeviceNum;
    private final long connectTimeOutTimes;

    private BleParamsOptions(Builder builder) {
        this.maxConnectDeviceNum = builder.maxConnectDeviceNum;
        this.connectTimeOutTimes = builder.connectTimeOutTimes;
    }

    public int getMaxConnectDeviceNum() {
        return maxConnectDeviceNum;
    }

    public long getConnectTimeOutTimes() {
        return connectTimeOutTimes;
    }

    public static class Builder {
        private int maxConnectDeviceNum = 5;
        private long connectTimeOutTimes = 15000L;

        /**
         * The library's builder keeps each of these settings. Here they return the builder and
         * keep nothing.
         */
        public Builder setBackgroundBetweenScanPeriod(long period) {
            return this;
        }

        public Builder setBackgroundScanPeriod(long period) {
            return this;
        }

        public Builder setForegroundBetweenScanPeriod(long period) {
            return this;
        }

        public Builder setForegroundScanPeriod(long period) {
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            return this;
        }

        public Builder setReconnectBaseSpaceTime(long time) {
            return this;
        }

        public Builder setReconnectMaxTimes(int times) {
            return this;
        }

        public Builder setReconnectStrategy(int strategy) {
            return this;
        }

        public Builder setReconnectedLineToExponentTimes(int times) {
            return this;
        }

        /** How many devices may be connected at once. */
        public Builder setMaxConnectDeviceNum(int maxConnectDeviceNum) {
            this.maxConnectDeviceNum = maxConnectDeviceNum;
            return this;
        }

        /** How long a device may take, in milliseconds, from the connect to its services. */
        public Builder setConnectTimeOutTimes(long connectTimeOutTimes) {
            this.connectTimeOutTimes = connectTimeOutTimes;
            return this;
        }

        public BleParamsOptions build() {
            return new BleParamsOptions(this);
        }
    }
}
