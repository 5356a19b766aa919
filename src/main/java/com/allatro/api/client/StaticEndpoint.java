package com.allatro.api.client;

import android.net.Uri;

import retrofit.Endpoint;

/**
 * A fixed endpoint: the base URL with the server name, when given, appended as a path segment,
 * e.g. ("https://host/api", "ticket") gives "https://host/api/ticket".
 */
public class StaticEndpoint implements Endpoint {
    private final String serverName;
    private final Uri uri;

    public StaticEndpoint(String baseUrl, String serverName) {
        this.serverName = serverName;
        this.uri = buildUri(baseUrl, serverName);
    }

    public static Uri buildUri(String baseUrl, String serverName) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        if (serverName != null) {
            builder.appendPath(serverName);
        }
        return builder.build();
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public String getUrl() {
        return uri.toString();
    }

    /**
     * The host of the URL, as CursorEndpoint names the endpoints it reads.
     */
    @Override
    public String getName() {
        return uri.getHost();
    }
}
