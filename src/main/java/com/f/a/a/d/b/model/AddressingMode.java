/*
 * Names three ways a file can be addressed, each tied to a private code from 0 to 2 that only
 * toString reads to pick a readable label.
 */
package com.f.a.a.d.b.model;

/**
 * Addressing mode determines the way a file is addressed
 *
 */
public enum AddressingMode {
    Unknown(0),
    ProjectIdMode(1),
    MobileAppIdMode(2);

    private int code;

    AddressingMode(int code) {
        this.code = code;
    }

    /**
     * Switches on the stored code rather than the constant name, so ProjectIdMode prints with its
     * project-id label.
     */
    public String toString() {
        switch (code) {
            case 0:
                return "Unknown";
            case 1:
                return "Addressing Mode Project Id";
            case 2:
                return "Addressing Mode Mobile App Id";
            default:
                return "Unknown Addressing Mode";
        }
    }
}
