package com.f.a.a.a.b.c;

import com.f.a.a.a.a.a.ad;
import com.f.a.a.a.a.a.d_2;
import com.f.a.a.a.a.a.f_2;
import com.f.a.a.a.a.a.h;
import com.f.a.a.a.a.a.j;
import com.f.a.a.a.a.a.v;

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
  private ad okHttpClient;
  private boolean authEnabled = false;
  private String authHeader;
  private boolean useCustomCertificates;
  private Certificate[] certificates;

  public SecureHttpClient(String filesUrl, String user, String password, boolean useCustomCertificates,
                          Certificate[] certificates)
      throws SyncException {
    this.baseUrl = filesUrl;
    this.useCustomCertificates = useCustomCertificates;
    this.certificates = certificates != null ? certificates.clone() : new Certificate[0];

    // init auth setting and header
    if (user != null && !"".equals(user) && password != null && !"".equals(password)) {
      authEnabled = true;
      authHeader = v.a(user, password);
    }

    // build client
    ad.a_2 builder = new ad.a_2();

    configureTls(builder);

    builder.a(60, TimeUnit.SECONDS);
    builder.b(60, TimeUnit.SECONDS);
    builder.c(60, TimeUnit.SECONDS);
    if (authEnabled) {
      configureAuth(builder);
    }
    okHttpClient = builder.a();
  }

  private void configureTls(ad.a_2 builder) throws SyncException {
    try {
      TlsSocketFactory sslSocketFactory;
      TrustManagerFactory trustManagerFactory;
      if (useCustomCertificates) {
        // custom certificates
        KeyStore trustStore = KeyStore.getInstance("BKS");
        trustStore.load(null);
        // load provided certificates (original instances)
        if (certificates != null) {
          for (Certificate cert : certificates) {
            // just ignore any exceptions
            try {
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
        trustManagerFactory.init((KeyStore) null);
      }
      builder.a(sslSocketFactory, (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
    } catch (Exception e) {
      throw ApiUtils.wrapError(e);
    }
  }

  public d_2 addAuthHeader(d_2 request) {
    if (authEnabled) {
      return request.e()
          .a("Authorization", authHeader)
          .a();
    } else {
      return request;
    }
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  // configure HTTP authentication
  public void configureAuth(ad.a_2 builder) {
    if (authEnabled) {
      j auth = new j() {
        @Override
        public d_2 a(h route, f_2 response) {
          // give up if the credentials were already sent, else retry with them
          if (authHeader.equals(response.a().a("Authorization")))
            return null;

          return response.a().e()
              .a("Authorization", authHeader)
              .a();
        }
      };
      // add Authenticator to builder
      builder.a(auth);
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
    SyncCallback inner = new SyncCallback() {
      @Override
      public void onSyncResponse(ApiResult<JSONObject> response) {
        callback.onSyncResponse(response);
      }
    };
    new RequestTask(this, inner).execute(path, body);
  }

  public ad getClient() {
    return okHttpClient;
  }

  public boolean usesCustomCertificates() {
    return useCustomCertificates;
  }
}
