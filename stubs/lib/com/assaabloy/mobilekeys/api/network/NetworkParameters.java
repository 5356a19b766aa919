// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.network;

public class NetworkParameters {
    private final int connectionTimeout;
    private final int packetTimeout;

    public NetworkParameters() {
        this(5000, 5000);
    }

    public NetworkParameters(int connectionTimeout, int packetTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.packetTimeout = packetTimeout;
    }

    public int connectionTimeout() { return connectionTimeout; }

    public int packetTimeout() { return packetTimeout; }
}
