/*
 * TLS verification modes bound to snake_case JSON names. DONT_VERIFY_CERTIFICATE is matched from
 * dont_verify_certificate, which has no apostrophe.
 */
package com.allatro.api.v1;

@SuppressWarnings("unused")
public enum TlsMode {
    @com.google.gson.annotations.SerializedName("dont_verify_certificate") DONT_VERIFY_CERTIFICATE,
    @com.google.gson.annotations.SerializedName("no_certificates") NO_CERTIFICATES,
    @com.google.gson.annotations.SerializedName("verify_certificate") VERIFY_CERTIFICATE,
    @com.google.gson.annotations.SerializedName("verify_certificate_with_crl") VERIFY_CERTIFICATE_WITH_CRL,
}
