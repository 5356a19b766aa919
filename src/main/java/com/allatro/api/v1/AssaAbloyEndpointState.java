/*
 * Three endpoint states, which Gson reads and writes as the lowercase strings pending, invitation
 * and endpoint.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum AssaAbloyEndpointState {
    @com.google.gson.annotations.SerializedName("pending") PENDING,
    @com.google.gson.annotations.SerializedName("invitation") INVITATION,
    @com.google.gson.annotations.SerializedName("endpoint") ENDPOINT,
}
