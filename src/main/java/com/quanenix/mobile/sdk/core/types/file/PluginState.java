package com.quanenix.mobile.sdk.core.types.file;

/**
 * State of a file as the backend reports it; the names are the wire names.
 */
public enum PluginState {
    unknown,
    available,
    request_add,
    deploy_in_progress,
    deployed,
    request_remove,
    remove_in_progress,
    removed,
    rejected;

    /**
     * Unknown names give unknown.
     */
    public static PluginState fromName(String name) {
        for (PluginState state : values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        return unknown;
    }
}
