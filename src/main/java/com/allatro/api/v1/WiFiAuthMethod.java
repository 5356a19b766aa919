package com.allatro.api.v1;

/**
 * Maps to an available Wi-Fi security client authentication method
 */
@SuppressWarnings("unused")
public enum WiFiAuthMethod {
    /**
     * Wire names are uppercase and equal the constant names.
     */
    @com.google.gson.annotations.SerializedName("WPA2_PSK") WPA2_PSK,
    @com.google.gson.annotations.SerializedName("WPA2_EAP") WPA2_EAP,
    @com.google.gson.annotations.SerializedName("NONE") NONE,
}
