/*
 * EAP authentication methods. The JSON names are matched exactly as written, including mixed case
 * such as EAP_TTLS_MSCHAPv2.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum EapAuthMethod {
    @com.google.gson.annotations.SerializedName("passthrough") PASSTHROUGH,
    @com.google.gson.annotations.SerializedName("PEAP") PEAP,
    @com.google.gson.annotations.SerializedName("EAP_TLS") EAP_TLS,
    @com.google.gson.annotations.SerializedName("EAP_TTLS_MSCHAPv2") EAP_TTLS_MSCHAPV2,
}
