// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.hce;

public class NfcParameters {
    private final long timeout;
    private final boolean attemptNfcWithScreenOff;

    public NfcParameters() {
        this(0, false);
    }

    public NfcParameters(long timeout, boolean attemptNfcWithScreenOff) {
        this.timeout = timeout;
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    /** How long one NFC session may last, in ms; 0 for no limit. */
    public long timeout() { return timeout; }

    public boolean attemptNfcWithScreenOff() { return attemptNfcWithScreenOff; }
}
