/*
 * Location categories bound to snake_case JSON names such as guest_room and staff_area. Gson
 * yields null for a JSON string not listed here.
 */
package com.allatro.api.v1;

/**
 * * Kind tells us what category this location is.
 */
@SuppressWarnings("unused")
public enum LocationKind {
    @com.google.gson.annotations.SerializedName("guest_room") GUEST_ROOM,
    @com.google.gson.annotations.SerializedName("guest_area") GUEST_AREA,
    @com.google.gson.annotations.SerializedName("public_area") PUBLIC_AREA,
    @com.google.gson.annotations.SerializedName("staff_area") STAFF_AREA,
    @com.google.gson.annotations.SerializedName("other") OTHER,
}
