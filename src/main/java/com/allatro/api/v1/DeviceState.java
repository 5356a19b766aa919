/*
 * Device states matched by Gson from pending, provisioned and deactivated; Device2 parcels them by
 * ordinal, so constant order matters.
 */
package com.allatro.api.v1;

public enum DeviceState {
    @com.google.gson.annotations.SerializedName("pending") PENDING,
    @com.google.gson.annotations.SerializedName("provisioned") PROVISIONED,
    @com.google.gson.annotations.SerializedName("deactivated") DEACTIVATED,
}
