/*
 * Specialises the generic builder. Its overrides return KaosApiClientBuilder so chained calls keep
 * this type. The User-Agent names the KAOS build when KaosVersionProvider reports it available.
 * build swaps in a content-provider endpoint and a RetrofitClient before delegating to the parent,
 * and createEndpoint offers the same static-or-provider endpoint choice without a builder.
 */
package com.allatro.api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.allatro.android.BuildInfo;
import com.allatro.android.kaos.KaosVersionProvider;
import com.allatro.api.client.http.HttpClient;
import com.allatro.api.client.http.RetrofitClient;
import com.allatro.czar.data.contracts.Data;

import retrofit.Endpoint;

public final class KaosApiClientBuilder extends ApiClient.ApiClientBuilder {
    private boolean initialized = false;

    protected KaosApiClientBuilder() {
        // Passes a null context, so buildUserAgent finds no PackageManager and appends "test".
        super(null);
    }

    @Override
    public KaosApiClientBuilder disableSingletonCheck() {
        super.disableSingletonCheck();
        return this;
    }

    public KaosApiClientBuilder setLoggingEnabled(boolean loggingEnabled) {
        super.setLoggingEnabled(loggingEnabled);
        return this;
    }

    public KaosApiClientBuilder setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl);
        return this;
    }

    public KaosApiClientBuilder setBaseUrlAndName(String baseUrl, String serverName) {
        super.setBaseUrlAndName(baseUrl, serverName);
        return this;
    }

    public KaosApiClientBuilder setHttpClient(HttpClient httpClient) {
        super.setHttpClient(httpClient);
        return this;
    }

    @Override
    protected String buildUserAgent(Context context) {
        // When KAOS is unavailable, the generic device-based User-Agent is used.
        if (!KaosVersionProvider.isAvailable()) {
            return super.buildUserAgent(context);
        }

        try {
            // Takes BuildInfo.BUILD_VERSION unless it is empty or the literal "unknown", in which
            // case the platform's incremental build value is used.
            String version = TextUtils.isEmpty(BuildInfo.BUILD_VERSION) ||
                    BuildInfo.BUILD_VERSION.equals("unknown") ?
                    Build.VERSION.INCREMENTAL : BuildInfo.BUILD_VERSION;
            StringBuilder sb = new StringBuilder()
                    .append("Android client (Linux; KAOS Android ")
                    .append(version)
                    .append(";")
                    .append(BuildInfo.PRODUCT_NAME)
                    .append(" Build/")
                    .append(Build.ID)
                    .append("), ");

            PackageManager pm = (context == null) ? null : context.getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                sb.append(pi.packageName)
                        .append("/")
                        .append(pi.versionName)
                        .append(" (")
                        .append(pi.versionCode)
                        .append(")");
            } else {
                sb.append("test");
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    @Override
    public ApiClient build() {

        // with logging enabled the endpoint is read from the content provider
        if (loggingEnabled && !initialized) {
            // The endpoint set so far becomes the fallback, used when the provider returns no row.
            Endpoint baseUrl = endpoint;
            this.setEndpoint(new CursorEndpoint(context, Data.EndpointContract.ENDPOINT_URI,
                   Data.EndpointContract.COLUMNS, Data.EndpointContract.COLUMNS_URI, baseUrl));
        }

        if (httpClient == null) {
            // Set before super.build, so the parent's DefaultHttpClient default is never used from
            // this builder.
            httpClient = new RetrofitClient(new ContextConnection(context, loggingEnabled), createDefaultHttpClient());
        }

        return super.build();
    }

    /**
     * When dynamic is true, the static endpoint becomes the fallback of a CursorEndpoint on the
     * endpoint provider; when false, the static endpoint is returned directly.
     */
    public static Endpoint createEndpoint(Context context, String baseUrl, String name, boolean dynamic) {
        Endpoint endpoint = new StaticEndpoint(baseUrl, name);

        if (dynamic) {
            return new CursorEndpoint(context, Data.EndpointContract.ENDPOINT_URI,
                    Data.EndpointContract.COLUMNS, Data.EndpointContract.COLUMNS_URI, endpoint);
        }

        return endpoint;
    }
}
