/*
 * Declares the session states and events used by the BLE state machines; the key exchange moves
 * through IDLE, ENABLE_INDICATION, WRITE_IDD_AND_AT, WRITE_SIGNED_RANDOM and PROCESS_OK on the
 * matching events, with disconnect leading back.
 */
package com.oblevex.justinmobile.ble;

public class SessionTypes {
    public enum SessionState2 implements State {
        IDLE,
        CONNECTING, CONNECTED_WITH_SERVICES, WRITE_APP_PROTOCOL, READ_PROTOCOL_INFO,
        HANDLE_PROTOCOL_VERSION, WRITE_IDD_AND_AT, READ_RANDOM_NONCE, ENABLE_INDICATION,
        WRITE_SIGNED_RANDOM, PROCESS_OK
    }

    public enum SessionEvent implements SessionEventMarker {
        unexpectedResponse,
        connectedWithServices, writeAppProtocol, readProtocolInfo, receivedProtocolInfo,
        enableIndication, writeIddAndAt, writeIddAndAtAck, writeRandomSigned,
        writeRandomSignedAck, disconnect
    }
}
