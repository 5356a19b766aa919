package com.f.a.a.d.b.model;

/**
 * The interface source is used to differ several events coming from different sources
 *
 */
public enum  InterfaceSource {
    UNKNOWN(0),
    BLE(1),
    HCE(2);

    private int code;

    InterfaceSource(int code) {
        this.code = code;
    }

    /**
     * Code 0 and any unmatched code print the same label, so UNKNOWN cannot be told apart from an
     * unmapped code by its text.
     */
    public String toString() {
        switch (code) {
            case 0:
                return "Unknown Plugin Interface Source";
            case 1:
                return "Plugin Interface Source Ble";
            case 2:
                return "Plugin Interface Source Hce";
            default:
                return "Unknown Plugin Interface Source";
        }
    }
}
