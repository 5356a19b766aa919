/*
 * Room occupancy states, bound by Gson to lowercase JSON strings such as out_of_service.
 */
package com.allatro.api.v1.ticket;

import com.google.gson.annotations.SerializedName;

public enum RoomStatus
{
    /**
     * Vacant
     */
    @SerializedName("vacant") VACANT,

    /**
     * Occupied
     */
    @SerializedName("occupied") OCCUPIED,

    /**
     * Out of Service
     */
    @SerializedName("out_of_service") OUT_OF_SERVICE
}
