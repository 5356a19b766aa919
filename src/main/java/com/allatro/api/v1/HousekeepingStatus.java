/*
 * Housekeeping status values mapped from lowercase JSON strings. UNKNOWN and UNSPECIFIED are
 * separate constants with separate JSON names, so code must handle both.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum HousekeepingStatus {
    @com.google.gson.annotations.SerializedName("unknown") UNKNOWN,
    @com.google.gson.annotations.SerializedName("clean") CLEAN,
    @com.google.gson.annotations.SerializedName("dirty") DIRTY,
    @com.google.gson.annotations.SerializedName("needs_inspection") NEEDS_INSPECTION,
    @com.google.gson.annotations.SerializedName("unspecified") UNSPECIFIED,
}
