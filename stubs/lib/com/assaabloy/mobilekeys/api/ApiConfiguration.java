// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
// What the app hands to MobileKeysApi.initialize: who it is, and the NFC and network-reader settings.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

public class ApiConfiguration {
    private final NfcParameters nfcParameters = new NfcParameters();
    private final NetworkParameters networkParameters = new NetworkParameters();

    /** The application id and description are for the credential service, which this build has none of. */
    public ApiConfiguration(String applicationId, String applicationDescription) {
    }

    public NfcParameters getNfcParameters() { return nfcParameters; }

    public NetworkParameters getNetworkParameters() { return networkParameters; }
}
