/*
 * Builds a configured Retrofit client for one API endpoint. ApiClientBuilder collects settings and
 * fills in defaults for the HTTP client, the Gson converter and the User-Agent. It also wraps any
 * caller interceptor so that Accept-Language and User-Agent go out on each request. The private
 * constructor stores everything, can refuse a second client for the same application context, and
 * adds an OkHttp interceptor that supplies User-Agent when a request lacks one. Services come from
 * createService through a single lazily built RestAdapter, while newRestAdapterBuilder hands out
 * fresh builders with the same settings.
 */
package com.allatro.api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Endpoint;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public final class ApiClient {
    static {
        // using UTC for every DateTime object
        System.setProperty("org.joda.time.DateTimeZone.Provider", "org.joda.time.tz.UTCProvider");
    }

    /**
     * Chooses the RestAdapter log level in newRestAdapterBuilder: true gives FULL and false gives
     * NONE.
     */
    private final boolean loggingEnabled;
    /**
     * Holds the application context rather than the one passed in, so the client keeps no
     * reference to the caller's context.
     */
    private final Context context;
    private final com.allatro.api.client.http.HttpClient httpClient;
    private final GsonProvider gsonProvider;
    /**
     * This is the builder's wrapper interceptor, which adds the locale and User-Agent headers and
     * then delegates to any caller-supplied interceptor.
     */
    private final RequestInterceptor requestInterceptor;
    private final Converter converter;
    private final Endpoint endpoint;
    private final String userAgent;

    /**
     * Null until the first getRestAdapter call, which builds it; later calls reuse that same
     * adapter.
     */
    private RestAdapter restAdapter;

    private ApiClient(Context context, boolean loggingEnabled, boolean singletonCheck,
                      Endpoint endpoint, RequestInterceptor requestInterceptor,
                      GsonProvider gsonProvider, com.allatro.api.client.http.HttpClient httpClient, Converter converter, String userAgent) {

        // The registry compares application contexts, so every component of one app maps to the
        // same key.
        Context applicationContext = context.getApplicationContext();

        // Registration runs before the endpoint check, so a construction that then fails on a null
        // endpoint still leaves the context registered.
        if (singletonCheck) {
            ContextRegistry.register(applicationContext);
        }

        // Reached only when the builder never received an endpoint, because setEndpoint itself
        // rejects null.
        if (endpoint == null) {
            throw new IllegalArgumentException("Endpoint is not definend");
        }

        this.loggingEnabled = loggingEnabled;
        this.context = applicationContext;
        this.endpoint = endpoint;
        this.gsonProvider = gsonProvider;
        this.userAgent = userAgent;
        this.httpClient = httpClient;
        this.requestInterceptor = requestInterceptor;
        this.converter = converter;

        // Each construction adds one more interceptor to the OkHttpClient that the HttpClient
        // returns. It sets User-Agent only when the outgoing request has none or an empty one, so
        // a value already placed by the Retrofit interceptor wins.
        getOkHttpClient().interceptors().add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                if (TextUtils.isEmpty(request.header("User-Agent"))) {
                    return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build());
                }
                return chain.proceed(request);
            }
        });
    }


    public static boolean isServerError(Response response) {
        // A null response gives false; any status from 500 up gives true, e.g. 503 is true and 404
        // is false.
        return (response != null && response.getStatus() >= 500);
    }

    public static boolean isForbidden(Response response) {
        // Only an exact 403 matches; null gives false.
        return (response != null && response.getStatus() == 403);
    }

    public static boolean isUnauthorized(Response response) {
        // Only an exact 401 matches; null gives false.
        return (response != null && response.getStatus() == 401);
    }

    public Gson getGson() {
        return gsonProvider.gson;
    }

    public OkHttpClient getOkHttpClient() {
        return httpClient.getOkHttpClient();
    }

    public com.allatro.api.client.http.HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Returns a new builder on each call, so a caller can change one setting and build a separate
     * adapter without touching the cached one.
     */
    public RestAdapter.Builder newRestAdapterBuilder() {
        return new RestAdapter.Builder()
                .setLogLevel(loggingEnabled ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(requestInterceptor)
                .setConverter(converter)
                .setClient(httpClient)
                .setEndpoint(endpoint);
    }

    /**
     * The first call builds and caches the adapter; every later call returns the same instance, so
     * all createService proxies share its settings.
     */
    public RestAdapter getRestAdapter() {
        if (restAdapter == null) {
            restAdapter = newRestAdapterBuilder().build();
        }
        return restAdapter;
    }

    public <T> T createService(Class<T> tClass) {
        return getRestAdapter().create(tClass);
    }

    /**
     * Keeps only the most recently registered context. register throws when that same context
     * arrives again and otherwise replaces it, so registering A, then B, then A does not throw.
     */
    private static final class ContextRegistry {
        private static Context registeredContext;

        public static void register(Context context) {
            if (registeredContext == context) {
                throw new IllegalStateException("AllatroApi instance is already created");
            }

            registeredContext = context;
        }
    }

    /**
     * build fills unset fields in place, so the builder keeps the defaults it chose after build
     * returns, and a second build reuses them.
     */
    public static class ApiClientBuilder {
        final Context context;

        boolean loggingEnabled;
        /**
         * True by default, so a second client for the same application context throws unless
         * disableSingletonCheck was called.
         */
        boolean singletonCheck = true;

        com.allatro.api.client.http.HttpClient httpClient;
        Endpoint endpoint;
        RequestInterceptor requestInterceptor;
        /**
         * Each config is applied to the one GsonBuilder in insertion order when build runs.
         */
        final ArrayList<GsonConfig> gsonConfigs = new ArrayList<>(3);
        /**
         * Left null unless set by a subclass or package code; build then derives one from the
         * device and the package.
         */
        String userAgent;
        Converter converter;

        public ApiClientBuilder(Context context) {
            this.context = context;
        }
        public ApiClientBuilder disableSingletonCheck() {
            this.singletonCheck = false;
            return this;
        }

        public ApiClientBuilder setLoggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        public ApiClientBuilder setEndpoint(Endpoint endpoint) {
            if (endpoint == null) {
                throw new IllegalArgumentException("Endpoint cannot be null");
            }

            this.endpoint = endpoint;
            return this;
        }

        public ApiClientBuilder setBaseUrl(String baseUrl) {
            return setBaseUrlAndName(baseUrl, null);
        }

        public ApiClientBuilder setBaseUrlAndName(String baseUrl, String serverName) {
            if (baseUrl == null) {
                throw new IllegalArgumentException("Base URL cannot be null");
            }

            if (!baseUrl.startsWith("http")) {
                throw new IllegalArgumentException("HTTP url expected, got '" + baseUrl + "'");
            }

            return setEndpoint(new StaticEndpoint(baseUrl, serverName));
        }

        public ApiClientBuilder setHttpClient(com.allatro.api.client.http.HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public ApiClientBuilder setRequestInterceptor(RequestInterceptor requestInterceptor) {
            this.requestInterceptor = requestInterceptor;
            return this;
        }

        public ApiClientBuilder addGsonConfig(GsonConfig gsonConfig) {
            if (gsonConfig == null) {
                throw new IllegalArgumentException("Gson config cannot be null");
            }

            this.gsonConfigs.add(gsonConfig);
            return this;
        }

        /**
         * Joins the device brand, Android release, product and build id with the app's package
         * name, version name and version code. A null context gives the suffix "test" instead, and
         * a failed package lookup returns null.
         */
        protected String buildUserAgent(Context context) {
            try {
                StringBuilder sb = new StringBuilder()
                        .append("Android client (Linux; ")
                        .append(Build.BRAND).append(" ")
                        .append("Android ").append(Build.VERSION.RELEASE)
                        .append(";")
                        .append(Build.PRODUCT).append(" ")
                        .append("Build/")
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

        /**
         * Joins language and country with a hyphen, e.g. English in the United States gives
         * "en-US"; an empty country yields only the language, "en".
         */
        private static String currentLocaleTag() {
            Locale aLocale = Locale.getDefault();
            String language = aLocale.getLanguage();
            String country = aLocale.getCountry();

            if (country == null || country.length() == 0) {
                return language;
            }

            return language + "-" + country;
        }

        /**
         * Called by the wrapper interceptor for every request, before the caller's interceptor, so
         * the caller can add further headers.
         */
        protected void addHeaders(RequestInterceptor.RequestFacade requestFacade) {
            requestFacade.addHeader("Accept-Language", currentLocaleTag());
            requestFacade.addHeader("User-Agent", userAgent);
        }

        public static OkHttpClient createDefaultHttpClient() {
            OkHttpClient httpClient = new OkHttpClient();
            // 20 s and 30 s timeouts
            httpClient.setConnectTimeout(20000, TimeUnit.MILLISECONDS);
            httpClient.setReadTimeout(30000, TimeUnit.MILLISECONDS);
            return httpClient;
        }

        public ApiClient build() {
            // gson configure
            final int size = gsonConfigs.size();

            GsonConfig gsonConfig;
            // Zero configs leave Gson with only the built-in adapters, one config is used as is,
            // and two or more are wrapped so that each runs in the order it was added.
            switch (size) {
                case 0:
                    gsonConfig = null;
                    break;
                case 1:
                    gsonConfig = gsonConfigs.get(0);
                    break;
                default:
                    gsonConfig = new GsonConfig() {
                        @Override
                        public void configure(GsonBuilder gsonBuilder) {
                            for (int i = 0; i < size; ++i) {
                                gsonConfigs.get(i).configure(gsonBuilder);
                            }
                        }
                    };
                    break;
            }

            // create gson
            GsonProvider gsonProvider = new GsonProvider(gsonConfig);

            // http client
            if (httpClient == null) {
                // Only a missing client is replaced, with a DefaultHttpClient wrapping the
                // OkHttpClient configured with timeouts above.
                httpClient = new com.allatro.api.client.http.HttpClient.DefaultHttpClient(createDefaultHttpClient());
            }

            // converter
            if (converter == null) {
                // The default converter uses the Gson built above, so the date and time adapters
                // and all Gson configs apply to request and response bodies.
                converter = new GsonConverter(gsonProvider.gson);
            }

            if (TextUtils.isEmpty(userAgent)) {
                // Computed at build time; this may be null if the package lookup fails.
                userAgent = buildUserAgent(context);
            }

            RequestInterceptor requestInterceptor = new RequestInterceptor() {
                @Override
                public void intercept(RequestInterceptor.RequestFacade requestFacade) {
                    addHeaders(requestFacade);

                    // Reads the builder's field when each request is made, not the value at build
                    // time, because the anonymous class refers back to the builder.
                    if (ApiClientBuilder.this.requestInterceptor != null) {
                        ApiClientBuilder.this.requestInterceptor.intercept(requestFacade);
                    }
                }
            };

            // The client receives the wrapper, not the caller's interceptor.
            return new ApiClient(context, loggingEnabled, singletonCheck, endpoint, requestInterceptor, gsonProvider, httpClient, converter, userAgent);
        }
    }
}
