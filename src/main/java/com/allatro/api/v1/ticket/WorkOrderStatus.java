/*
 * Work order states bound by Gson to lowercase JSON strings, including in_progress; a JSON string
 * matching none of them deserializes to null instead of throwing.
 */
package com.allatro.api.v1.ticket;

import com.google.gson.annotations.SerializedName;

public enum WorkOrderStatus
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
     * In Progress.
     */
    @SerializedName("in_progress") IN_PROGRESS,

    /**
     * Closed.
     */
    @SerializedName("closed") CLOSED,

    /**
     * Canceled.
     */
    @SerializedName("canceled") CANCELED
}
