package com.allatro.api.v1.ticket;

import com.google.gson.annotations.SerializedName;

/**
 * Enumeration representing types of resources that a user can perform actions on.
 */
public enum PermittedResource
{
    /**
     * Associated resource is a leaderboard.
     */
    @SerializedName("leaderboard") LEADERBOARD,

    /**
     * Associated resource is an escalation rule.
     */
    @SerializedName("escalation_rule") ESCALATION_RULE,

    /**
     * Associated Resource is an invitation.
     */
    @SerializedName("invitation") INVITATION,

    /**
     * Associated Resource is a device.
     */
    @SerializedName("device") DEVICE,

    /**
     * Associated Resource is an offer.
     */
    @SerializedName("offer") OFFER,

    /**
     * Associated Resource is a report.
     */
    @SerializedName("report") REPORT,

    /**
     * Associated Resource is a keychain.
     */
    @SerializedName("keychain") KEYCHAIN,

    /**
     * Associated Resource is a work order.
     */
    @SerializedName("work_order") WORK_ORDER,

    /**
     * Associated Resource is an account.
     */
    @SerializedName("account") ACCOUNT,

    /**
     * Associated Resource is a user.
     */
    @SerializedName("user") USER,

    /**
     * Associated Resource is a room.
     */
    @SerializedName("room") ROOM,

    /**
     * Associated Resource is a service request.
     */
    @SerializedName("service_request") SERVICE_REQUEST,

    /**
     * Associated Resource is a widget.
     */
    @SerializedName("widget") WIDGET,

    /**
     * Associated Resource is the housekeeping status of a room.
     */
    @SerializedName("housekeeping_status") HOUSEKEEPING_STATUS,

    /**
     * Associated Resource is a thermostat.
     */
    @SerializedName("thermostat") THERMOSTAT,

    /**
     * Associated Resource is a lock.
     */
    @SerializedName("lock") LOCK,

    /**
     * Associated Resource is a password.
     */
    @SerializedName("password") PASSWORD
}
