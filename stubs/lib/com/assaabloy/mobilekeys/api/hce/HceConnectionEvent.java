// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import java.util.EventObject;

/** What happened on a reader connection over NFC (host card emulation). */
public class HceConnectionEvent extends EventObject {
    private final ReaderConnectionEventType type;
    private final ReaderConnectionInfoType infoType;

    public HceConnectionEvent(Object source, ReaderConnectionEventType type, int code, ReaderConnectionInfoType infoType) {
        super(source);
        this.type = type;
        this.infoType = infoType;
    }

    public ReaderConnectionEventType getType() { return type; }

    public ReaderConnectionInfoType getInfoType() { return infoType; }
}
