/*
 * Builds one OkHttpClient with 60-second timeouts, a restricted TLS socket factory and optional
 * Basic authentication, then sends each request by starting a RequestTask. configureTls trusts
 * either the system store or only the supplied certificates, and RequestTask later reads the same
 * flag to classify certificate failures. Credentials are used only when both user and password are
 * non-empty; addAuthHeader then adds them to each request, and an Authenticator also answers
 * server challenges.
 */
package com.f.a.a.a.b.c;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.Authenticator;
import okhttp3.Credentials;

import com.f.a.a.a.b.b.SyncException;
import com.f.a.a.a.b.b.b.SyncCallback;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class SecureHttpClient {

  private String baseUrl;
  private OkHttpClient okHttpClient;
  private boolean authEnabled = false;
  private String authHeader;
  private boolean useCustomCertificates;
  private Certificate[] certificates;

  public SecureHttpClient(String filesUrl, String user, String password, boolean useCustomCertificates,
                          Certificate[] certificates)
      throws SyncException {
    this.baseUrl = filesUrl;
    this.useCustomCertificates = useCustomCertificates;
    // Copies the array so later changes to the caller's array do not reach the trust store; null
    // becomes an empty array.
    this.certificates = certificates != null ? certificates.clone() : new Certificate[0];

    // init auth setting and header
    if (user != null && !"".equals(user) && password != null && !"".equals(password)) {
      authEnabled = true;
      // Computed once; addAuthHeader sends this exact string and the Authenticator compares
      // against it.
      authHeader = Credentials.basic(user, password);
    }

    // build client
    OkHttpClient.Builder builder = new OkHttpClient.Builder();

    // Runs before the client is built; a TLS setup failure makes the constructor throw a
    // SyncException.
    configureTls(builder);

    builder.connectTimeout(60, TimeUnit.SECONDS);
    builder.readTimeout(60, TimeUnit.SECONDS);
    builder.writeTimeout(60, TimeUnit.SECONDS);
    if (authEnabled) {
      configureAuth(builder);
    }
    okHttpClient = builder.build();
  }

  private void configureTls(OkHttpClient.Builder builder) throws SyncException {
    try {
      TlsSocketFactory sslSocketFactory;
      TrustManagerFactory trustManagerFactory;
      if (useCustomCertificates) {
        // custom certificates
        KeyStore trustStore = KeyStore.getInstance("BKS");
        // load(null) creates an empty store, so only the certificates added below are trusted.
        trustStore.load(null);
        // load provided certificates (original instances)
        if (certificates != null) {
          for (Certificate cert : certificates) {
            // just ignore any exceptions
            try {
              // The subject DN is the alias, so of two certificates with the same subject only the
              // last is kept; a certificate that is not X509 fails the cast and is skipped.
              trustStore.setCertificateEntry(((X509Certificate)cert).getSubjectDN().getName(), cert);
            } catch (Exception ex) {
            }
          }
        }
        trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        sslSocketFactory = new TlsSocketFactory(null, // key manager
            trustManagerFactory.getTrustManagers(),
            null);
      } else {
        // default certificate
        sslSocketFactory = new TlsSocketFactory();
        trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
            .getDefaultAlgorithm());
        // A null KeyStore selects the platform's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
      }
      // OkHttp takes the trust manager alongside the factory; the first one the factory returns is
      // used as the X509 manager.
      builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
    } catch (Exception e) {
      // Any setup failure becomes a SyncException with BACKEND_ERROR and GENERAL_ERROR.
      throw ApiUtils.wrapError(e);
    }
  }

  public Request addAuthHeader(Request request) {
    if (authEnabled) {
      return request.newBuilder()
          .header("Authorization", authHeader)
          .build();
    } else {
      return request;
    }
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  // configure HTTP authentication
  public void configureAuth(OkHttpClient.Builder builder) {
    if (authEnabled) {
      // Requests sent through executeRequest already carry this header, so a challenge to them
      // returns null and the 401 response is handed back.
      Authenticator auth = new Authenticator() {
        @Override
        public Request authenticate(Route route, Response response) {
          // give up if the credentials were already sent, else retry with them
          if (authHeader.equals(response.request().header("Authorization")))
            return null;

          return response.request().newBuilder()
              .header("Authorization", authHeader)
              .build();
        }
      };
      // add Authenticator to builder
      builder.authenticator(auth);
    }
  }

  /**
   * Execute asynchronous POST request.
   *
   * @param path request to send via POST
   * @param body message
   * @param callback after message response arrives callback is called to deliver it to client
   */
  public void post(String path, JSONObject body, SyncCallback callback) {
    // A new task is created on each call because an AsyncTask instance can run only once; path and
    // body become executeRequest's two arguments.
    SyncCallback inner = new SyncCallback() {
      @Override
      public void onSyncResponse(ApiResult<JSONObject> response) {
        callback.onSyncResponse(response);
      }
    };
    new RequestTask(this, inner).execute(path, body);
  }

  public OkHttpClient getClient() {
    return okHttpClient;
  }

  public boolean usesCustomCertificates() {
    return useCustomCertificates;
  }
}
