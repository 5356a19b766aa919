// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.network;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import java.util.EventObject;

/** What happened on a connection to a network reader, named by its label. */
public class NetworkConnectionEvent extends EventObject {
    private final ReaderConnectionEventType type;
    private final ReaderConnectionInfoType infoType;

    private NetworkConnectionEvent(String label, ReaderConnectionEventType type, ReaderConnectionInfoType infoType) {
        super(label);
        this.type = type;
        this.infoType = infoType;
    }

    public static NetworkConnectionEvent connectionOpened(String label) {
        return new NetworkConnectionEvent(label, ReaderConnectionEventType.OPENED, ReaderConnectionInfoType.INFO_NO_INFO);
    }

    public static NetworkConnectionEvent connectionInfo(String label, ReaderConnectionInfoType infoType) {
        return new NetworkConnectionEvent(label, ReaderConnectionEventType.INFO, infoType);
    }

    public static NetworkConnectionEvent connectionClosed(String label) {
        return new NetworkConnectionEvent(label, ReaderConnectionEventType.CLOSED, ReaderConnectionInfoType.INFO_NO_INFO);
    }

    public ReaderConnectionEventType getType() { return type; }

    public ReaderConnectionInfoType getInfoType() { return infoType; }
}
