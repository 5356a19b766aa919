/*
 * Three severity levels that Gson reads from and writes to the lowercase JSON strings shown.
 */
package com.allatro.api.v1.ticket;

import com.google.gson.annotations.SerializedName;

public enum RequestSeverity
{
    /**
     * Normal severity.
     */
    @SerializedName("normal") NORMAL,

    /**
     * Warning severity.
     */
    @SerializedName("warning") WARNING,

    /**
     * Critical severity.
     */
    @SerializedName("critical") CRITICAL
}
