package com.oblevex.justinmobile.ble;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the key exchange: the key's signature is encrypted with the lock's nonce as IV.
 */
public final class CipherUtils {

    public enum CipherMode {
        CBC
    }

    private CipherUtils() {
    }

    /**
     * The SDK's own transport key. Its value is not in the tree; this is the all-zero AES-128 key.
     */
    public static byte[] defaultKey() {
        return new byte[16];
    }

    public static byte[] encrypt(byte[] iv, byte[] data, byte[] key, CipherMode mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/" + mode.name() + "/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }
}
