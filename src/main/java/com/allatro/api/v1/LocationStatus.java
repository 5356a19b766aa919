/*
 * Occupancy status of a location, bound by Gson to vacant, occupied and out_of_service.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum LocationStatus {
    @com.google.gson.annotations.SerializedName("vacant") VACANT,
    @com.google.gson.annotations.SerializedName("occupied") OCCUPIED,
    @com.google.gson.annotations.SerializedName("out_of_service") OUT_OF_SERVICE,
}
