package com.allatro.api.v1.ticket;

import com.google.gson.annotations.SerializedName;

/**
 * TicketDetailsResponse parcels this enum by ordinal. Reordering or inserting constants changes
 * which status a parcel restores.
 */
public enum TicketStatus
{
	/**
	 * New. Ticket has not been acknowledged yet.
	 */
	@SerializedName("new") NEW,

	/**
	 * Acknowledged. Ticket has been acknowledged, but not assigned.
	 */
	@SerializedName("acknowledged") ACKNOWLEDGED,

	/**
	 * Assigned. Ticket has been assigned, but is incomplete.
	 */
	@SerializedName("assigned") ASSIGNED,

    /**
     * Closed.
     */
    @SerializedName("closed") CLOSED,

	/**
	 * Canceled. Ticket has been canceled.
	 */
	@SerializedName("canceled") CANCELED,
    /**
     * Resolved.
     */
    @SerializedName("resolved") RESOLVED
}
