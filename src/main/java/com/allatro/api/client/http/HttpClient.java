package com.allatro.api.client.http;

import com.squareup.okhttp.OkHttpClient;

import retrofit.client.Client;
import retrofit.client.OkClient;

/**
 * The HTTP client an ApiClient sends its requests through: a Retrofit client provider over one
 * OkHttpClient, which ApiClient also hands out for interceptors and plain calls.
 */
public abstract class HttpClient implements Client.Provider {
    private final OkHttpClient okHttpClient;
    private final Client client;

    protected HttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        this.client = new OkClient(okHttpClient);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    @Override
    public Client get() {
        return client;
    }

    /**
     * Sends each request straight through the given OkHttpClient.
     */
    public static class DefaultHttpClient extends HttpClient {
        public DefaultHttpClient(OkHttpClient okHttpClient) {
            super(okHttpClient);
        }
    }
}
