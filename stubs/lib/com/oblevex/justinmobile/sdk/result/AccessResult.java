package com.oblevex.justinmobile.sdk.result;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the
 * meaning of a lock's status byte. Bit 1 set with bit 0 clear grants access (2, 6, 10 ... 30, the
 * variants of "access granted"); bits 0 and 1 set refuse it (3, 7, 11); other values are errors.
 */
public final class AccessResult {

    public enum Status {
        ACCEPTED, REJECTED, ERROR
    }

    private AccessResult() {
    }

    public static Status fromValue(Byte value) {
        if (value == null) {
            return Status.ERROR;
        }
        switch (value & 0x03) {
            case 2:
                return Status.ACCEPTED;
            case 3:
                return Status.REJECTED;
            default:
                return Status.ERROR;
        }
    }
}
