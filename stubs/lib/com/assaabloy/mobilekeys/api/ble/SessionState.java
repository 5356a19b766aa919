// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble;

/** The states of a BLE session with a reader, client (GATT client) or server (GATT peripheral) side. */
public enum SessionState {
    CLOSED, CONNECTING, CONNECTED, REQUEST_CONNECTION_PRIORITY, DISCOVERING, DISCOVERED, REQUESTING_MTU_UPDATE,
    MTU_UPDATED, SUBSCRIBING, SUBSCRIBED, TRANSMIT, RECEIVE, UNSUBSCRIBED, TIMEOUT, DISCONNECTING, DISCONNECTED;

    /** A session in a final state has ended and takes no more events. */
    public boolean isFinal() {
        return this == CLOSED || this == DISCONNECTED;
    }

    /** A link lost before the session got its services may be connected again. */
    public boolean canReconnect() {
        return this == CONNECTING || this == CONNECTED || this == REQUEST_CONNECTION_PRIORITY || this == DISCOVERING;
    }
}
