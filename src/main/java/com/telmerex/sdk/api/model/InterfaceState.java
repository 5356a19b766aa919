package com.telmerex.sdk.api.model;

/**
 * A communication interface can be found in different states. Returned in onStateChanged(Transport transport, InterfaceState state)
 */
public enum InterfaceState {
    UNKNOWN(0),

    /**
     * Device doesn't support this interface.
     */
    NOT_SUPPORTED(1),
    /**
     * Device hardware interface is not on.
     */
    NOT_HARDWARE_ENABLED(2),

    /**
     * Allow to used.
     */
    HARDWARE_ENABLED(3),

    /**
     * ACTIVATED (4) and DEACTIVATED (5) follow the hardware states. onStateChanged can report any
     * of the six.
     */
    ACTIVATED(4),

    DEACTIVATED(5);

    private int value;

    InterfaceState(int value) {
        this.value = value;
    }
}
