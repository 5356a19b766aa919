package com.allatro.api.client.http;

import com.allatro.api.client.ContextConnection;
import com.squareup.okhttp.OkHttpClient;

/**
 * The HTTP client of a KAOS-built ApiClient: sends through the OkHttpClient, and keeps the
 * connection settings (context, logging) it was built with.
 */
public class RetrofitClient extends HttpClient {
    private final ContextConnection connection;

    public RetrofitClient(ContextConnection connection, OkHttpClient okHttpClient) {
        super(okHttpClient);
        this.connection = connection;
    }
}
