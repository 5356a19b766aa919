/*
 * Key status values, each bound by Gson to the lowercase JSON string in its annotation.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum KeyStatus {
    @com.google.gson.annotations.SerializedName("pending") PENDING,
    @com.google.gson.annotations.SerializedName("active") ACTIVE,
    @com.google.gson.annotations.SerializedName("revoked") REVOKED,
    @com.google.gson.annotations.SerializedName("expired") EXPIRED,
}
