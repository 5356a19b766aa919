/*
 * OAuth application types bound to snake_case JSON names. UNDEFINED is an ordinary constant
 * matched from the string undefined, not a default that Gson falls back to.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum OAuthAppType {
    @com.google.gson.annotations.SerializedName("gems_dashboard") GEMS_DASHBOARD,
    @com.google.gson.annotations.SerializedName("gems_access") GEMS_ACCESS,
    @com.google.gson.annotations.SerializedName("guest_app") GUEST_APP,
    @com.google.gson.annotations.SerializedName("undefined") UNDEFINED,
    @com.google.gson.annotations.SerializedName("third_party") THIRD_PARTY,
}
