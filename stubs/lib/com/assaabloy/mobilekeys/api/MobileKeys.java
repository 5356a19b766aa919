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

    /** Personalises this endpoint with the invitation code the app's backend got for it. */
    void endpointSetup(MobileKeysCallback callback, String invitationCode);

    /** Fetches the keys issued to this endpoint since the last update. */
    void endpointUpdate(MobileKeysCallback callback);

    void unregisterEndpoint(MobileKeysCallback callback);
}
