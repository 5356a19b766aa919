// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
// What the app hands to MobileKeysApi.initialize: who it is, and the NFC and network-reader settings.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

public class ApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;
    private final NfcParameters nfcParameters = new NfcParameters();
    private final NetworkParameters networkParameters = new NetworkParameters();

    public ApiConfiguration(String applicationId, String applicationDescription) {
        this.applicationId = applicationId;
        this.applicationDescription = applicationDescription;
    }

    public String getApplicationId() { return applicationId; }

    public String getApplicationDescription() { return applicationDescription; }

    public NfcParameters getNfcParameters() { return nfcParameters; }

    public NetworkParameters getNetworkParameters() { return networkParameters; }
}
