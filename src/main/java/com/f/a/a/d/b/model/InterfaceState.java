/*
 * Lists nine interface states, each carrying a code from 0 to 8 in declaration order; only
 * toString reads the code, to choose a readable label.
 */
package com.f.a.a.d.b.model;

/**
 * Interface state event information
 *
 */
public enum InterfaceState {
    InterfaceStateUnknown(0),
    InterfaceStateInitDone(1),
    InterfaceStateDisabled(2),
    InterfaceStateEnabled(3),
    InterfaceStateConnected(4),
    InterfaceStateDisconnected(5),
    /**
     * Codes 6 to 8 are the error states; their labels separate an unsupported technology, a
     * technology not activated and a general error.
     */
    InterfaceStateErrorNotSupported(6),
    InterfaceStateErrorNotActivated(7),
    InterfaceStateErrorGeneral(8);

    private int code;

    InterfaceState(int code) {
        this.code = code;
    }

    /**
     * Switches on the stored code rather than the constant name, so
     * InterfaceStateErrorNotSupported prints as its technology-not-supported label.
     */
    public String toString() {
        switch (code) {
            case 0:
                return "Interface State Unknown";
            case 1:
                return "Interface State Init Done";
            case 2:
                return "Interface State Disabled";
            case 3:
                return "Interface State Enabled";
            case 4:
                return "Interface State Connected";
            case 5:
                return "Interface State Disconnected";
            case 6:
                return "Interface State Error technology not supported";
            case 7:
                return "Interface State Error technology not activated";
            case 8:
                return "Interface State Error General";
            default:
                return "Unknown Interface State";
        }
    }
}
