/*
 * Sets the choice mode for a customization, read from the JSON strings "single" and "multiple".
 */
package com.allatro.api.v1.menu;

import com.google.gson.annotations.SerializedName;

public enum CustomizationSelectType {

    @SerializedName("single")
    SINGLE,

    @SerializedName("multiple")
    MULTIPLE
}
