// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.tsm;

import java.net.URI;

/** A server of the credential service: its address and the public key pin of its certificate. */
public class Environment {
    private final String displayName;
    private final String url;
    private final String publicKey;

    public Environment(String displayName, String url, String publicKey) {
        this.displayName = displayName;
        this.url = url;
        this.publicKey = publicKey;
    }

    public String displayName() { return displayName; }

    public String url() { return url; }

    public String publicKey() { return publicKey; }

    public String host() { return URI.create(url).getHost(); }
}
