/*
 * Device kinds that Gson maps from snake_case JSON names. Device2 parcels them by ordinal, so
 * adding or reordering constants shifts what stored values mean.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum DeviceType {
    @com.google.gson.annotations.SerializedName("kaos_tablet") KAOS_TABLET,
    @com.google.gson.annotations.SerializedName("kilt_lock") KILT_LOCK,
    @com.google.gson.annotations.SerializedName("android_mdm") ANDROID_MDM,
    @com.google.gson.annotations.SerializedName("ios_mdm") IOS_MDM,
    @com.google.gson.annotations.SerializedName("assa_abloy_lock") ASSA_ABLOY_LOCK,
}
