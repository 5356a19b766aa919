/*
 * Lists the seven days starting from Sunday, each bound by Gson to its lowercase three-letter JSON
 * string; a string matching none of them deserializes to null.
 */
package com.allatro.api.v1.ticket;

import com.google.gson.annotations.SerializedName;

public enum DayOfWeek
{
    /**
     * Sunday
     */
    @SerializedName("sun") SUN,

    /**
     * Monday
     */
    @SerializedName("mon") MON,

    /**
     * Tuesday
     */
    @SerializedName("tue") TUE,

    /**
     * Wednesday
     */
    @SerializedName("wed") WED,

    /**
     * Thursday
     */
    @SerializedName("thu") THU,

    /**
     * Friday
     */
    @SerializedName("fri") FRI,

    /**
     * Saturday
     */
    @SerializedName("sat") SAT
}
