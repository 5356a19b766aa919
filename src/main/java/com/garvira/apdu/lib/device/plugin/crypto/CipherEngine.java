package com.garvira.apdu.lib.device.plugin.crypto;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 engine of the secure channel: single blocks (ECB), CBC with a given vector, and a CBC-MAC
 * whose last block is kept. Data that is not block aligned is padded with zeros for the MAC. A null
 * vector means the one set with the key, else zeros.
 */
public class CipherEngine {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Cipher ecb;
    private final Cipher cbc;
    private SecretKeySpec key;
    private byte[] vector;
    private byte[] lastBlock;

    public CipherEngine() throws CryptoException {
        try {
            ecb = Cipher.getInstance("AES/ECB/NoPadding");
            cbc = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (Exception e) {
            throw new CryptoException("AES not available", e);
        }
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public void setKey(byte[] key) throws CryptoException {
        if (key == null || key.length != 16) {
            throw new CryptoException("Key must be 16 bytes", null);
        }
        this.key = new SecretKeySpec(key, "AES");
    }

    public void setKeyAndVector(byte[] key, byte[] vector) throws CryptoException {
        setKey(key);
        this.vector = vector == null ? null : vector.clone();
    }

    public byte[] encrypt(byte[] block) throws CryptoException {
        try {
            ecb.init(Cipher.ENCRYPT_MODE, key);
            return ecb.doFinal(block);
        } catch (Exception e) {
            throw new CryptoException("Encryption failed", e);
        }
    }

    public byte[] encryptCbc(byte[] data, byte[] iv) throws CryptoException {
        return runCbc(Cipher.ENCRYPT_MODE, data, iv);
    }

    public byte[] decryptCbc(byte[] data, byte[] iv) throws CryptoException {
        return runCbc(Cipher.DECRYPT_MODE, data, iv);
    }

    /**
     * CBC-MAC over the first length bytes, chained from iv; lastBlock() then gives the MAC block.
     */
    public void mac(byte[] data, int length, byte[] iv) throws CryptoException {
        int padded = (length + 15) / 16 * 16;
        byte[] input = Arrays.copyOf(Arrays.copyOf(data, length), Math.max(padded, 16));
        byte[] out = runCbc(Cipher.ENCRYPT_MODE, input, iv);
        lastBlock = Arrays.copyOfRange(out, out.length - 16, out.length);
    }

    public byte[] lastBlock() {
        return lastBlock == null ? null : lastBlock.clone();
    }

    private byte[] runCbc(int mode, byte[] data, byte[] iv) throws CryptoException {
        try {
            cbc.init(mode, key, new IvParameterSpec(iv != null ? iv : vector != null ? vector : new byte[16]));
            return cbc.doFinal(data);
        } catch (Exception e) {
            throw new CryptoException("CBC operation failed", e);
        }
    }
}
