/*
 * Each constant is matched from the lowercase JSON string apns or gcm.
 */
package com.allatro.api.v1;

/**
 * App push notification providers.
 */
@SuppressWarnings("unused")
public enum PushMessagePlatform {
    @com.google.gson.annotations.SerializedName("apns") APNS,
    @com.google.gson.annotations.SerializedName("gcm") GCM,
}
