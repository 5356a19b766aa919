package com.mobile.sdk.internal.core.crypto;

import android.content.Context;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC cipher of one storage table. init() prepares it, init(n) draws n random bytes for a new
 * IV or key, and setKey installs the IV and key that encrypt and decrypt use. A null input gives
 * null, so an absent value stays absent.
 */
public class CryptoCipher {

    private final Context context;
    private final SecureRandom random = new SecureRandom();
    private Cipher cipher;
    private byte[] iv;
    private byte[] key;

    public CryptoCipher(Context context) {
        this.context = context;
    }

    public void init() throws CryptoException {
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            throw new CryptoException("Cipher not available", e);
        }
    }

    public byte[] init(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    public void setKey(byte[] iv, byte[] key) {
        this.iv = iv.clone();
        this.key = key.clone();
    }

    public synchronized byte[] encrypt(byte[] plain) throws CryptoException {
        return run(Cipher.ENCRYPT_MODE, plain);
    }

    public synchronized byte[] decrypt(byte[] cipherText) throws CryptoException {
        return run(Cipher.DECRYPT_MODE, cipherText);
    }

    private byte[] run(int mode, byte[] input) throws CryptoException {
        if (input == null) {
            return null;
        }
        try {
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new CryptoException("Cipher operation failed", e);
        }
    }
}
