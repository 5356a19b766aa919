/*
 * Task state values whose JSON names are uppercase, PENDING through RETRY. Gson matches them case
 * for case, so a lowercase pending would not map to any constant.
 */
package com.allatro.api.v1;

/**
 * The list of Celery-defined task states.
 */
@SuppressWarnings("unused")
public enum TaskState {
    @com.google.gson.annotations.SerializedName("PENDING") PENDING,
    @com.google.gson.annotations.SerializedName("RECEIVED") RECEIVED,
    @com.google.gson.annotations.SerializedName("STARTED") STARTED,
    @com.google.gson.annotations.SerializedName("SUCCESS") SUCCESS,
    @com.google.gson.annotations.SerializedName("FAILURE") FAILURE,
    @com.google.gson.annotations.SerializedName("REVOKED") REVOKED,
    @com.google.gson.annotations.SerializedName("RETRY") RETRY,
}
