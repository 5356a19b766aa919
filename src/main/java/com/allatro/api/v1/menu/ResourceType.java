/*
 * Sets the resource kind, which Gson maps from the JSON strings "dining" and "product".
 */
package com.allatro.api.v1.menu;

import com.google.gson.annotations.SerializedName;

public enum ResourceType {

    @SerializedName("dining")
    DINING,

    @SerializedName("product")
    PRODUCT
}
