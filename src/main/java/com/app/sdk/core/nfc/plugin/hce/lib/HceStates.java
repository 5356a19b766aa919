/*
 * Holds the two state enums that HceConnectivityListener callbacks carry into HceLib: the NFC
 * adapter's on/off state, and the HCE service's lifecycle, connection and error states. Each
 * constant stores an int code equal to its declaration position, and toString maps that code to a
 * readable label used in HceLib's debug logs.
 */
package com.app.sdk.core.nfc.plugin.hce.lib;

final class HceStates {

    public enum AdapterState {
        NfcAdapterStateOff(0),
        NfcAdapterStateOn(1);

        private int code;

        AdapterState(final int code) {
            this.code = code;
        }

        public String toString() {
            switch (code) {
                case 0:
                    return "Nfc Adapter State Off";
                case 1:
                    return "Nfc Adapter State On";
            }
            return "Unknown State";
        }
    }

    public enum HceState {
        HceStateUnknown(0),
        HceStateInit(1),
        HceStateInitDone(2),
        HceStateIdle(3),
        HceStateActive(4),
        HceStateNotActive(5),
        HceStateConnected(6),
        HceStateDisconnected(7),
        HceStateErrorNotSupported(8),
        HceStateErrorGeneral(9);

        private int code;

        HceState(final int code) {
            this.code = code;
        }

        /**
         * A constant whose code has no case gets the fallback label; every shown constant's code
         * has one, so a new constant needs a matching case here.
         */
        public String toString() {
            switch (code) {
                case 0:
                    return "HCE State Unknown";
                case 1:
                    return "HCE State Init";
                case 2:
                    return "HCE State Init Done";
                case 3:
                    return "HCE State Idle";
                case 4:
                    return "HCE State Active";
                case 5:
                    return "HCE State not Active";
                case 6:
                    return "HCE State Connected";
                case 7:
                    return "HCE State Disconnected";
                case 8:
                    return "HCE State Error HCE not supported";
                case 9:
                    return "HCE State Error General";
            }
            return "Unknown State";
        }
    }
}
