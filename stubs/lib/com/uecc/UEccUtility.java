package com.uecc;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stand-in for the micro-ECC (uECC) native wrapper that the ALV2 SDK ships, which no registry
 * serves: ECDH on secp160r1 with 20-byte private keys and 40-byte public keys (x then y,
 * big-endian), done by BouncyCastle.
 */
public class UEccUtility {

    private static final X9ECParameters CURVE = CustomNamedCurves.getByName("secp160r1");
    private static final int BYTES = 20;
    private final SecureRandom random = new SecureRandom();

    /** Makes a key pair into the given arrays. */
    public boolean makeKey(byte[] publicKey, byte[] privateKey) {
        BigInteger d;
        do {
            d = new BigInteger(BYTES * 8, random);
        } while (d.signum() == 0);
        ECPoint q = CURVE.getG().multiply(d).normalize();
        put(d, privateKey, 0);
        put(q.getAffineXCoord().toBigInteger(), publicKey, 0);
        put(q.getAffineYCoord().toBigInteger(), publicKey, BYTES);
        return true;
    }

    /** The x coordinate of privateKey * publicKey into secret; false for a point not on the curve. */
    public boolean sharedSecret(byte[] publicKey, byte[] privateKey, byte[] secret) {
        try {
            ECPoint q = CURVE.getCurve().createPoint(number(publicKey, 0), number(publicKey, BYTES));
            if (!q.isValid()) {
                return false;
            }
            ECPoint p = q.multiply(number(privateKey, 0)).normalize();
            if (p.isInfinity()) {
                return false;
            }
            put(p.getAffineXCoord().toBigInteger(), secret, 0);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static BigInteger number(byte[] data, int offset) {
        byte[] bytes = new byte[BYTES];
        System.arraycopy(data, offset, bytes, 0, BYTES);
        return new BigInteger(1, bytes);
    }

    private static void put(BigInteger value, byte[] out, int offset) {
        byte[] bytes = value.toByteArray();
        int length = Math.min(bytes.length, BYTES);
        for (int i = 0; i < BYTES; i++) {
            out[offset + i] = 0;
        }
        System.arraycopy(bytes, bytes.length - length, out, offset + BYTES - length, length);
    }
}
