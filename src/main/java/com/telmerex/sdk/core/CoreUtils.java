/*
 * Static helpers for the core layer: building SdkStatus errors, Base64 and hex encoding,
 * big-endian int and long conversion, SHA-256 hashing, certificate parsing and verbose logging.
 * The error builders chain down into buildError. Encoding failures surface as CoreErrorWrapper,
 * while parseCertificate reports failure by returning null.
 */
package com.telmerex.sdk.core;

import android.util.Base64;
import android.util.Log;

import com.telmerex.sdk.api.model.ErrorCodes;
import com.f.a.a.d.core.Reason;
import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.SdkStatusException;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CoreUtils {
    private static final String TAG = "ACME-SDK-Core";

    /**
     * If the cause is an SdkStatusException, its own status is returned and the other arguments
     * are ignored. Otherwise the cause's message is appended after a space, so "load failed" with
     * an IOException saying "disk" becomes Reason(error, "load failed disk"); a null message gives
     * "load failed null".
     */
    public static SdkStatus buildError(SdkStatus.StatusCode statusCode, int error, String errorDetail, Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof SdkStatusException)
            {
                return ((SdkStatusException) throwable).getStatus();
            }
            else {
                errorDetail = errorDetail + " " + throwable.getMessage();
                return new SdkStatus(statusCode, new Reason(error, errorDetail));
            }
        }
        return new SdkStatus(statusCode, new Reason(error, errorDetail));
    }

    /**
     * Always uses status code CORE_ERROR with the numeric code of the CoreError, so FILE_NOT_FOUND
     * puts 21 into the Reason.
     */
    public static SdkStatus buildErrorWithCause(CoreError error, String errorMessage, Throwable throwable)
    {
        return buildError(SdkStatus.StatusCode.CORE_ERROR, error.getCode(), errorMessage, throwable);
    }

    public static SdkStatus buildErrorMessage(CoreError error, String errorMessage)
    {
        return buildErrorWithCause(error, errorMessage, null);
    }

    /**
     * Splits on dots and zero-fills missing parts, so "10.0.1" becomes bytes 10,0,1,0, which
     * encode as "CgABAA==". Parts beyond the fourth are ignored, and each part keeps only its low
     * byte, so "300" gives 44. Null or non-numeric input, and a CoreErrorWrapper from
     * encodeBase64, are all caught. buildError then passes the wrapper's own status through.
     */
    public static String encodeIp(String ip) throws CoreErrorWrapper{

        try{
            byte[] ipAddress = new byte[4];
            String[] ipStringSplit = ip.split("\\.");
            for (int i = 0; i < 4; i++) {
                if (i<ipStringSplit.length) {
                    ipAddress[i] = (byte) (Integer.parseInt(ipStringSplit[i]) & 0xFF);
                }else {
                    ipAddress[i] = (byte)( 0 & 0xFF);
                }
            }
            return encodeBase64(ipAddress);
        } catch (Exception e) {
            SdkStatus status = buildErrorWithCause(CoreError.GENERAL_ERROR, "Error while encode to base64", e);
            throw new CoreErrorWrapper(status, e);
        }

    }

    /**
     * Writes two upper-case hex digits per byte, with negative bytes shown unsigned, so {0x0A,
     * (byte) 0xFF} gives "0AFF".
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null)
            return "";

        StringBuilder hashSb = new StringBuilder();
        for (byte b : bytes)
            hashSb.append(String.format("%02X", b));
        return hashSb.toString();
    }

    /**
     * Falls back to the platform default charset only if UTF-8 is reported unsupported; null data
     * throws NullPointerException.
     */
    public static byte[] toUtf8Bytes(String data) {
        try {
            return data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return data.getBytes(Charset.defaultCharset());
        }
    }

    /**
     * Joins the entries with no separator after "methodName:", so logDebug("init", "a", "b") logs
     * "init:ab"; a null methodName drops the prefix and colon.
     */
    public static void logDebug(String methodName, String... entries) {
        StringBuilder sb = new StringBuilder();

        if (methodName != null) {
            sb.append(methodName);
            sb.append(":");
        }

        for (String entry : entries) {
            sb.append(entry);
        }

        Log.v(TAG, sb.toString());
    }

    /**
     * Returns the 32-byte SHA-256 digest of the whole input.
     */
    public static byte[] sha256(byte[] input) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(input);
            return sha256.digest();
        } catch (NoSuchAlgorithmException ignored) {
            return input;
        }
    }

    /**
     * A Base64 decode failure becomes an empty byte array, and any parsing failure is swallowed,
     * so callers get null rather than an exception and must check for it.
     */
    public static Certificate parseCertificate(String certificate) {
        byte[] bytesCert;
        try {
            bytesCert = CoreUtils.decodeBase64(certificate);
        } catch (CoreErrorWrapper coreErrorWrapper) {
            bytesCert = new byte[0];
        }

        ByteArrayInputStream decodedCert = new ByteArrayInputStream(bytesCert);


        Certificate cert = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            cert = (X509Certificate) cf.generateCertificate(decodedCert);
        } catch (Exception ignored) {
        }
        return cert;
    }


    /**
     * NO_WRAP keeps the output on one line. A failure becomes a CoreErrorWrapper with status code
     * GENERAL_ERROR and reason code 1, without the original exception as its cause.
     */
    public static String encodeBase64(byte[] bytes) throws CoreErrorWrapper {
        try {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            Reason reason = new Reason(ErrorCodes.ErrorCode.GENERAL_ERROR.getCode(), "Error while encode base64.");
            SdkStatus status = new SdkStatus(SdkStatus.StatusCode.GENERAL_ERROR, reason);
            throw new CoreErrorWrapper(status);
        }
    }

    /**
     * Base64 (NO_WRAP) of the UTF-8 text; null gives "".
     */
    public static String encode(String text) {
        return text == null ? "" : Base64.encodeToString(toUtf8Bytes(text), Base64.NO_WRAP);
    }

    /**
     * Malformed input, which makes Base64.decode throw, is rethrown as a CoreErrorWrapper carrying
     * a GENERAL_ERROR status and no cause.
     */
    public static byte[] decodeBase64(String data) throws CoreErrorWrapper {
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (Exception e) {
            Reason reason = new Reason(ErrorCodes.ErrorCode.GENERAL_ERROR.getCode(), "Error while decode base64.");
            SdkStatus status = new SdkStatus(SdkStatus.StatusCode.GENERAL_ERROR, reason);
            throw new CoreErrorWrapper(status);
        }
    }


    /**
     * Reads only indexes 0 to 3, so a shorter array throws ArrayIndexOutOfBoundsException; for
     * example, {0,0,1,2} gives 258.
     */
    public static int bytesToInt(byte[] array) {
        // Big-endian: array[0] is the most significant byte
        return (array[3] & 0xFF) | ((array[2] & 0xFF) << 8) | ((array[1] & 0xFF) << 16) | ((array[0] & 0xFF) << 24);
    }

    /**
     * Shifts each of the first eight bytes in from the right, most significant first, so
     * {0,0,0,0,0,0,1,0} gives 256.
     */
    public static long bytesToLong(byte[] array) {
        long l = 0;
        for (int i = 0; i < 8; i++) {
            l <<= 8;
            l |= (array[i] & 0xFF);
        }
        return l;
    }

    /**
     * Inverse of bytesToInt: 258 gives {0,0,1,2}.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) ((value >> 24) & 0xff),
                (byte) ((value >> 16) & 0xff),
                (byte) ((value >> 8) & 0xff),
                (byte) ((value) & 0xff)
        };
    }

    /**
     * Fills the array from index 7 backwards, taking the low byte each step, so -1 gives eight
     * 0xFF bytes; bytesToLong reverses it.
     */
    public static byte[] longToBytes(long l) {
        byte[] result = new byte[8];
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) (l & 0xFF);
            l >>= 8;
        }
        return result;
    }
}
