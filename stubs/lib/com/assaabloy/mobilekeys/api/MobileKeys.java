// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;

import java.util.List;

public interface MobileKeys {
    List<MobileKey> listMobileKeys();

    EndpointInfo getEndpointInfo();

    /** A session of the credential that answers a reader's APDUs. */
    ReaderSession openReaderSession() throws MobileKeysException;

    void scheduleReadback();
}
