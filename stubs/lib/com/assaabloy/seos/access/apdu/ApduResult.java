// Stand-in for the ASSA ABLOY Seos access library (no registry serves it); called members only.
package com.assaabloy.seos.access.apdu;

import java.util.Arrays;

/** A response APDU: data followed by the two status-word bytes. */
public class ApduResult {
    private final byte[] bytes;

    public ApduResult(byte[] bytes) {
        if (bytes.length < 2) throw new IllegalArgumentException("A response APDU ends with a status word");
        this.bytes = bytes.clone();
    }

    public ApduResult(byte[] data, StatusWord statusWord) {
        this(concat(data, statusWord.toBytes()));
    }

    public StatusWord status() {
        return StatusWord.fromBytes(bytes[bytes.length - 2], bytes[bytes.length - 1]);
    }

    public byte[] toBytes() { return bytes.clone(); }

    public String toHexString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
