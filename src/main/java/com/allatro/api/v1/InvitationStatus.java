/*
 * Invitation status values that Gson maps from pending, sent, accepted, revoked and expired in the
 * JSON.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum InvitationStatus {
    @com.google.gson.annotations.SerializedName("pending") PENDING,
    @com.google.gson.annotations.SerializedName("sent") SENT,
    @com.google.gson.annotations.SerializedName("accepted") ACCEPTED,
    @com.google.gson.annotations.SerializedName("revoked") REVOKED,
    @com.google.gson.annotations.SerializedName("expired") EXPIRED,
}
