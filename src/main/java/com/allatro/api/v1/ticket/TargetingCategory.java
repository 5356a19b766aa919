/*
 * Targeting categories that Gson reads and writes as the snake_case strings given, such as
 * app_install; unknown strings become null.
 */
package com.allatro.api.v1.ticket;

import com.google.gson.annotations.SerializedName;

public enum TargetingCategory
{
    /**
     * App Install.
     */
    @SerializedName("app_install") APP_INSTALL,

    /**
     * Device.
     */
    @SerializedName("device") DEVICE,

    /**
     * Location Type.
     */
    @SerializedName("location_type") LOCATION_TYPE,

    /**
     * Reservation.
     */
    @SerializedName("reservation") RESERVATION
}
