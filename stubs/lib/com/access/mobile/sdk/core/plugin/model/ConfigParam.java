package com.access.mobile.sdk.core.plugin.model;

/**
 * Stand-in for the vendor SDK's plugin configuration parameters (not in the first commit): the
 * parameters the core sets, under the keys the plugin's command dispatcher reads.
 */
public enum ConfigParam {
    RSSI("rssi"),
    POWER_LEVEL("powerlevel"),
    DEVICE_ID("deviceId"),
    SDK_VERSION("sdkVersion");

    private final String key;

    ConfigParam(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
