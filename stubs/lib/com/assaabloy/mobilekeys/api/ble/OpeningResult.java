// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble;

/** How a reader connection ended, with the status payload the reader sent, if any. */
public class OpeningResult {
    private final OpeningStatus openingStatus;
    private final byte[] statusPayload;

    public OpeningResult(OpeningType openingType, OpeningStatus openingStatus, byte[] statusPayload) {
        this.openingStatus = openingStatus;
        this.statusPayload = statusPayload;
    }

    public OpeningStatus getOpeningStatus() { return openingStatus; }

    public byte[] getStatusPayload() { return statusPayload; }
}
