package com.allatro.api.v1.menu;

import com.google.gson.annotations.SerializedName;

/**
 * Constant order matters because DaySchedule parcels a day by its ordinal. Reordering changes
 * which day a parcel restores.
 */
public enum DayOfWeek {

    // this configures the gson conversion to serialize instances of this enum to lowercase, three-char strings

    @SerializedName("sun")
    SUN,
    @SerializedName("mon")
    MON,
    @SerializedName("tue")
    TUE,
    @SerializedName("wed")
    WED,
    @SerializedName("thu")
    THU,
    @SerializedName("fri")
    FRI,
    @SerializedName("sat")
    SAT
}
