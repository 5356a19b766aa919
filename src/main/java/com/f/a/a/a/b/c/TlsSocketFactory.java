/*
 * Wraps an SSLContext's socket factory so the SSL sockets it creates are limited to TLSv1.2,
 * TLSv1.1 and TLSv1 and to a chosen list of cipher suites. The context is initialised with the
 * given key managers, trust managers and random source, or with nulls for the platform defaults,
 * and both lists are computed once right after init. Each createSocket overload delegates to the
 * context's factory and then passes the socket through applyTlsSettings. The cipher list holds the
 * preferred suites the context supports, in preferred order, plus the renegotiation signalling
 * value.
 */
package com.f.a.a.a.b.c;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/*
 *  SSLSocketFactory that restricts the enabled protocols and cipher suites of created sockets.
 */
public class TlsSocketFactory extends SSLSocketFactory {

  private SSLContext sslContext;
  /**
   * Fixed at construction and applied to every socket this factory creates.
   */
  private String[] protocols;
  private String[] cipherSuites;

  public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
    // initializes the SSLContext to default values if no parameters are given to init
    initContext(null, null, null);
  }

  public TlsSocketFactory(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random)
      throws KeyManagementException, NoSuchAlgorithmException {
    initContext(keyManagers, trustManagers, random);
  }

  private Socket applyTlsSettings(Socket socket) {
    // Sockets that are not SSLSocket are returned unchanged.
    if (socket instanceof SSLSocket) {
      SSLSocket sslSocket = (SSLSocket) socket;
      sslSocket.setEnabledProtocols(protocols);
      sslSocket.setEnabledCipherSuites(cipherSuites);
    }
    return socket;
  }

  private void initContext(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random)
      throws KeyManagementException, NoSuchAlgorithmException {
    this.sslContext = SSLContext.getInstance("TLS");
    // Null arguments make JSSE use its default key managers, trust managers and random source.
    this.sslContext.init(keyManagers, trustManagers, random);

    // collections, used in createSocket
    this.protocols = getProtocols();
    // Must follow init, because getCipherSuites queries the initialised context.
    this.cipherSuites = getCipherSuites();
  }

  private String[] getProtocols() {
    return new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"};
  }

  private String[] getCipherSuites() {

    String[] secureCipherSuitesPerformant = new String[]{
        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
        "TLS_RSA_WITH_AES_256_CBC_SHA",
        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
        "TLS_RSA_WITH_AES_128_CBC_SHA",
    };

    String[] supportedCipherSuites;
    // If the supported list cannot be read, a fixed list is returned without checking it against
    // the platform.
    try {
      supportedCipherSuites = sslContext.getSocketFactory().getSupportedCipherSuites();
      // Sorted because Arrays.binarySearch below works only on sorted input.
      Arrays.sort(supportedCipherSuites);
    } catch (Exception ex) {
      // fall back to a fixed list
      return new String[]{
          "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
          "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
          "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
          "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
          "TLS_RSA_WITH_AES_256_CBC_SHA256",
          "TLS_RSA_WITH_AES_256_CBC_SHA",
          "TLS_RSA_WITH_AES_128_CBC_SHA256",
          "TLS_RSA_WITH_AES_128_CBC_SHA",
          "TLS_EMPTY_RENEGOTIATION_INFO_SCSV",
      };
    }

    List<String> filteredCipherSuites = new ArrayList<String>();
    for (int i = 0; i < secureCipherSuitesPerformant.length; i++) {
      // Keeps the order of the preferred list and drops suites the platform does not support.
      if (Arrays.binarySearch(supportedCipherSuites, secureCipherSuitesPerformant[i]) >= 0) {
        filteredCipherSuites.add(secureCipherSuitesPerformant[i]);
      }
    }

    // Appended in every case, so the list is never empty even when no preferred suite is
    // supported.
    filteredCipherSuites.add("TLS_EMPTY_RENEGOTIATION_INFO_SCSV");
    return filteredCipherSuites.toArray(new String[0]);
  }

  @Override
  public Socket createSocket(String s, int i) throws IOException {
    return applyTlsSettings(sslContext.getSocketFactory().createSocket(s, i));
  }

  @Override
  public Socket createSocket(String s, int i, InetAddress inetAddress, int i2)
      throws IOException {
    return applyTlsSettings(sslContext.getSocketFactory().createSocket(s, i, inetAddress, i2));
  }

  @Override
  public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
    return applyTlsSettings(sslContext.getSocketFactory().createSocket(inetAddress, i));
  }

  @Override
  public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2,
                             int i2) throws IOException {
    return applyTlsSettings(sslContext.getSocketFactory().createSocket(inetAddress, i, inetAddress2, i2));
  }

  @Override
  public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
    // Layers TLS over an existing connected socket; the boolean says whether closing the TLS
    // socket also closes the underlying one.
    return applyTlsSettings(sslContext.getSocketFactory().createSocket(socket, s, i, b));
  }

  @Override
  public String[] getDefaultCipherSuites() {
    // Both methods return copies of the restricted list, so callers see what sockets will enable
    // and cannot change the field.
    return cipherSuites.clone();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return cipherSuites.clone();
  }
}
