/*
 * Request lifecycle states that Gson maps to lowercase JSON strings; a string matching none of
 * them deserializes to null rather than failing.
 */
package com.allatro.api.v1.ticket;

import com.google.gson.annotations.SerializedName;

public enum RequestStatus
{
    /**
     * New.
     */
    @SerializedName("new") NEW,

    /**
     * Acknowledged.
     */
    @SerializedName("acknowledged") ACKNOWLEDGED,

    /**
     * Assigned.
     */
    @SerializedName("assigned") ASSIGNED,

    /**
     * Resolved.
     */
    @SerializedName("resolved") RESOLVED,

    /**
     * Closed.
     */
    @SerializedName("closed") CLOSED,

    /**
     * Canceled.
     */
    @SerializedName("canceled") CANCELED
}
