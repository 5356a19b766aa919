package com.telmerex.sdk.api.model;

/**
 * Determine aim file e.g. Mobile App , LC project.
 *
 */
public enum ConfigScope {

    /**
     * MOBILE_APP_DEFAULT is 0, LC_PROJECT_DEFAULT is 1; used by SdkApi.activateFile.
     */
    MOBILE_APP_DEFAULT(0),
    LC_PROJECT_DEFAULT(1);

    private int value;

    ConfigScope(int value) { this.value = value; }
}
