/*
 * Two project id kinds, tagged with int values 0 and 1.
 */
package com.telmerex.sdk.api.model;

public enum ProjectIdType {
    LC_PROJECT_ID(0),
    LC_MOBILE_APP_ID(1);

    private int value;

    ProjectIdType(int value) {
        this.value = value;
    }
}
