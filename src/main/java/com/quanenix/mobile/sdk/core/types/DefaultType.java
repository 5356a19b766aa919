package com.quanenix.mobile.sdk.core.types;

/**
 * Which default a file is made: the mobile app's global default or its project's default.
 */
public enum DefaultType {
    GLOBAL_DEFAULT,
    PROJECT_DEFAULT
}
