package com.quanenix.mobile.sdk.core.types.file;

/**
 * Target plugin of a file; only PL1 files are accepted by the plugin manager.
 */
public enum PluginType {
    UNKNOWN,
    PL1;

    /**
     * Unknown names give UNKNOWN.
     */
    public static PluginType fromName(String name) {
        for (PluginType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
