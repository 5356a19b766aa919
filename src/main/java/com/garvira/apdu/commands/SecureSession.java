package com.garvira.apdu.commands;

import com.garvira.apdu.lib.device.plugin.crypto.CipherEngine;
import com.garvira.apdu.lib.device.plugin.crypto.CryptoException;
import com.f.a.a.e.plugin.link.ApduException;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Secure channel functionality.
 */
public class SecureSession {

    private enum SessionState2 {
        eCS_file_not_authenticated,
        eCS_file_challenge,
        eCS_file_authenticated
    }

    private byte[] initVector;
    private byte[] challenge;

    private byte[] sessionEncKey;
    private byte[] sessionMacKey;

    private byte[] chainingVector;

    private byte[] initVectorBlock = "IDCONNECT INIT V".getBytes(Charset.forName("US-ASCII"));
    private byte[] encryptKeyBlock = "INITVECTOR KEY4C".getBytes(Charset.forName("US-ASCII"));
    private byte[] macKeyBlock = "INITVECTOR KEY4E".getBytes(Charset.forName("US-ASCII"));

    private CipherEngine cryptoEngine = new CipherEngine();

    private SessionState2 state = SessionState2.eCS_file_not_authenticated;

    public SecureSession() throws CryptoException {
    }

    /**
     * Resets all fields to default state.
     */
    public void reset() {
        this.initVector = "IDCONNECT INIT V".getBytes(Charset.forName("US-ASCII"));
        this.state = SessionState2.eCS_file_not_authenticated;
        this.sessionEncKey = null;
        this.sessionMacKey = null;
        this.challenge = null;
        this.chainingVector = null;
    }

    /**
     * Creates a random challenge and encrypts it with the given key.
     *
     * @param key the key to encrypt the challenge with
     * @return the encrypted challenge
     * @throws ApduException in case of problems with Java crypto.
     */
    public byte[] createChallenge(byte[] key) throws ApduException {
        try {
            this.challenge = CipherEngine.randomBytes(16);
            this.cryptoEngine.setKey(key);
            byte[] chlg = this.cryptoEngine.encrypt(this.challenge);
            this.state = SessionState2.eCS_file_challenge;
            return chlg;
        } catch(CryptoException ex) {
            throw new ApduException((byte) 0x01, ex);
        }
    }

    /**
     * Decrypts the reply, compares it with the challenge sent and derives
     * the session keys.
     *
     * @param response a reply to the challenge
     * @return the encrypted key part of the reply
     * @throws ApduException descibes errors like not authenticated, etc
     */
    public byte[] verifyResponse(byte[] response) throws ApduException {
        if (this.state != SessionState2.eCS_file_challenge)
            throw new ApduException((byte) 0x01);

        this.state = SessionState2.eCS_file_not_authenticated;
        byte[] responseBytes;
        try {
            responseBytes = this.cryptoEngine.decryptCbc(response, this.initVector);
        } catch(CryptoException ex) {
            throw new ApduException((byte) 0x01, ex);
        }
        byte[] k = new byte[16];        // key part
        System.arraycopy(responseBytes, 0, k, 0, 16);
        byte[] ch = new byte[16];       // echoed challenge
        System.arraycopy(responseBytes, 16, ch, 0, 16);
        if (!Arrays.equals(this.challenge, ch))
            throw new ApduException((byte) 0x80);

        byte[] toEncrypt = k;

        byte[] result;
        try {
            result = this.cryptoEngine.encrypt(toEncrypt);
        } catch(CryptoException ex) {
            throw new ApduException((byte) 0x01, ex);
        }

        deriveSessionKeys(k, ch);

        if (this.initVector != null)
            this.chainingVector = this.initVector.clone();

        try {
            this.cryptoEngine.setKeyAndVector(this.sessionEncKey, this.chainingVector);
            this.cryptoEngine.setKey(this.sessionMacKey);
        } catch(CryptoException ex) {
            throw new ApduException((byte) 0x01, ex);
        }
        this.state = SessionState2.eCS_file_authenticated;
        return result;
    }

    /**
     * Calculates a MAC and keeps the last block as chaining vector.
     *
     * @param data a data in local buffer
     * @param length a length of data
     * @return an 8 bytes long MAC
     * @throws ApduException in case of crypto failures
     */
    public byte[] computeMac(byte[] data, int length) throws ApduException {
        byte[] macBytes;
        try {
            this.cryptoEngine.mac(data, length, this.chainingVector);
            macBytes = this.chainingVector = this.cryptoEngine.lastBlock();
        } catch(CryptoException ex) {
            throw new ApduException((byte) 0x80, ex);
        }
        byte[] result = new byte[8];
        System.arraycopy(macBytes, 0, result, 0, 8);

        return result;
    }

    /**
     * Decryption of data block.
     *
     * @param data a encrypted bytes
     * @return a plain text
     */
    public byte[] decrypt(byte[] data) throws ApduException {
        if (data.length < 16)
            throw new ApduException((byte) 0x01);
        try {
            byte[] lastBlock = new byte[16];
            System.arraycopy(data, data.length - 16, lastBlock, 0, 16);

            byte[] chV = this.chainingVector;
            byte[] decrypted = this.cryptoEngine.decryptCbc(data, chV);
            this.chainingVector = lastBlock;
            return decrypted;

        } catch(Exception ex) {
            throw new ApduException((byte) 0x01, ex);
        }
    }

    /**
     * Encrypts a plain text.
     *
     * @param data a data to be encrypted
     * @return encrypted data
     * @throws ApduException in case of detected exceptions
     */
    public byte[] encrypt(byte[] data) throws ApduException {
        try {
            byte[] chV = this.chainingVector;
            byte[] encrypted = this.cryptoEngine.encryptCbc(data, chV);
            byte[] lastBlock = new byte[16];
            System.arraycopy(encrypted, encrypted.length - 16, lastBlock,0, 16);
            this.chainingVector = lastBlock;
            return encrypted;
        } catch(Exception ex) {
            throw new ApduException((byte) 0x01, ex);
        }
    }

    //-----------------------------------------------------
    //              private methods
    //-----------------------------------------------------

    /**
     * Derives the session encryption and MAC keys from the XOR of
     * the key part and the challenge.
     */
    private void deriveSessionKeys(byte[] k, byte[] CH) throws ApduException {
        byte[] seed = new byte[16];
        for (int i = 0; i < 16; i++)
            seed[i] = (byte)(k[i] ^ CH[i]);

        try {
            this.cryptoEngine.setKey(seed);
            this.sessionEncKey = this.cryptoEngine.encrypt(this.encryptKeyBlock);
            this.sessionMacKey = this.cryptoEngine.encrypt(this.macKeyBlock);
        } catch(CryptoException ex) {
            throw new ApduException((byte) 0x01, ex);
        }
    }

}
