/*
 * Lock types, each bound by Gson to the snake_case JSON name beside it. A JSON string not listed
 * here maps to null.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum LockType {
    @com.google.gson.annotations.SerializedName("kilt_lock") KILT_LOCK,
    @com.google.gson.annotations.SerializedName("assa_abloy_lock") ASSA_ABLOY_LOCK,
    @com.google.gson.annotations.SerializedName("salto_lock") SALTO_LOCK,
    @com.google.gson.annotations.SerializedName("haefele_lock") HAEFELE_LOCK,
    @com.google.gson.annotations.SerializedName("dormakaba_lock") DORMAKABA_LOCK,
    @com.google.gson.annotations.SerializedName("miwa_lock") MIWA_LOCK,
}
