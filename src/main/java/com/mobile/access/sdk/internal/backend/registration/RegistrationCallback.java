package com.mobile.access.sdk.internal.backend.registration;

/**
 * How the backend sends the user the registration confirmation.
 */
public enum RegistrationCallback {
    EMAIL,
    SMS,
    NONE
}
