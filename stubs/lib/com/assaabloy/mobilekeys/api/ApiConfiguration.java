// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
// What the app hands to MobileKeysApi.initialize: who it is, and the NFC and network-reader settings.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

public class ApiConfiguration {
    private final NfcParameters nfcParameters = new NfcParameters();
    private final NetworkParameters networkParameters = new NetworkParameters();
    private final String credentialServiceUrl;

    public ApiConfiguration(String applicationId, String applicationDescription) {
        this(applicationId, applicationDescription, null);
    }

    /** The application id and description name the app to the credential service, which is at credentialServiceUrl. */
    public ApiConfiguration(String applicationId, String applicationDescription, String credentialServiceUrl) {
        this.credentialServiceUrl = credentialServiceUrl;
    }

    public String getCredentialServiceUrl() { return credentialServiceUrl; }

    public NfcParameters getNfcParameters() { return nfcParameters; }

    public NetworkParameters getNetworkParameters() { return networkParameters; }
}
