/*
 * Guest service status values that Gson reads from the lowercase strings not_specified,
 * do_not_disturb and make_up_room.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum GuestServiceStatus {
    @com.google.gson.annotations.SerializedName("not_specified") NOT_SPECIFIED,
    @com.google.gson.annotations.SerializedName("do_not_disturb") DO_NOT_DISTURB,
    @com.google.gson.annotations.SerializedName("make_up_room") MAKE_UP_ROOM,
}
