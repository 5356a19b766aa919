/*
 * The two app install platforms, each matched by Gson from its lowercase JSON string.
 */
package com.allatro.api.v1;

public enum AppInstallPlatform {
    @com.google.gson.annotations.SerializedName("ios") IOS,
    @com.google.gson.annotations.SerializedName("android") ANDROID,
}
