/*
 * Gson maps each lowercase JSON string, such as pre_checked_in, to its constant and writes the
 * same string back. A string not listed here, such as the spelling cancelled, becomes null.
 */
package com.allatro.api.v1;

/**
 * * Indicates the guest's status with respect to property
 */
public enum ReservationState {
    @com.google.gson.annotations.SerializedName("pending") PENDING,
    @com.google.gson.annotations.SerializedName("reserved") RESERVED,
    @com.google.gson.annotations.SerializedName("pre_checked_in") PRE_CHECKED_IN,
    @com.google.gson.annotations.SerializedName("checked_in") CHECKED_IN,
    @com.google.gson.annotations.SerializedName("checked_out") CHECKED_OUT,
    @com.google.gson.annotations.SerializedName("archived") ARCHIVED,
    @com.google.gson.annotations.SerializedName("canceled") CANCELED,
}
