/*
 * Update sources bound by Gson to the lowercase JSON names pms, mobile, gems, self_provision and
 * device; each constant reads and writes exactly that string.
 */
package com.allatro.api.v1;

/**
 * Indicates the source of a resource update.
 */
@SuppressWarnings("unused")
public enum ReservationUpdateSourceType {
    @com.google.gson.annotations.SerializedName("pms") PMS,
    @com.google.gson.annotations.SerializedName("mobile") MOBILE,
    @com.google.gson.annotations.SerializedName("gems") GEMS,
    @com.google.gson.annotations.SerializedName("self_provision") SELF_PROVISION,
    @com.google.gson.annotations.SerializedName("device") DEVICE,
}
