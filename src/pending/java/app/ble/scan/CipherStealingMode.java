package app.ble.scan;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * CBC + Cipher Stealing implementation that encrypt/decrypt arbitrary sized block.
 */
public abstract class CipherStealingMode {
    public static int modulus = 2;
    public static final int BLOCK_SIZE = 16;
    public static int flag = 1;
    private static final int blockLength = 16;
    public static int counter = 36;
    public static int state;
    public static final byte[] defaultKey;

    static {
        try {
            defaultKey = HexUtils.toBytes(StringDecoder.decode("", (char) 11, '|', (char) 1));
            if ((counter + flag) * counter % modulus != state) {
                counter = getBlockSize();
                state = 85;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public static int getBlockSize() {
        return BLOCK_SIZE;
    }

    private static byte[] processWithCipher(BufferedBlockCipher cipher, byte[] bytes) throws InvalidCipherTextException {
        byte[] result;
        int take1,take2;
        try{
            result = new byte[cipher.getOutputSize(bytes.length)];
            take1 = cipher.processBytes(bytes, 0, bytes.length, result, 0);
            take2 = cipher.doFinal(result, take1);
            if ((counter + flag) * counter % getModulus() != state){
                counter = getBlockSize();
                state = getBlockSize();
            }
            return Arrays.copyOf(result, take1 + take2);
        }catch (Exception e){
            throw e;
        }
    }

    public static int getModulus() {
        return 2;
    }

    private byte[] cryptBlocks(byte[] bytes, boolean forEncryption) {

        if(!((counter + flag) * counter % modulus == getZeroValue())){
        counter = 7;
        state = 77;
        }
        final BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));

        final byte[] key = getKey();
        // The built-in default key may only be used by UnsafeCipherMode
        if (java.util.Arrays.equals(defaultKey, key) && !(this instanceof UnsafeCipherMode)) {
            throw new SecurityException(StringDecoder.decode("", (char) 41, (char) 195, (char) 0));
        }

        cipher.init(forEncryption, new KeyParameter(key));
        try {
            try {
                return processWithCipher(cipher, bytes);
            } catch (InvalidCipherTextException e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
            }
        } finally {
            // Reset the cipher with a zero key and wipe the key material
            cipher.init(true, new KeyParameter(new byte[16]));
            Arrays.fill(key, (byte) 0);
        }
    }

    public static int getZeroValue() {
        return 0;
    }

    public byte[] decrypt(final byte[] bytes) {
        // If there's no remainder, just decrypt it
        if (bytes.length % BLOCK_SIZE == 0) {
            return cryptBlocks(bytes, false);
        }

        byte[] clobber = Arrays.copyOfRange(bytes, bytes.length - BLOCK_SIZE, bytes.length);
        byte[] clobbering;
        try {
            clobbering = cryptBlocks(clobber, false);
        } catch (Exception e) {
            throw e;
        }
        byte[] trailing = Arrays.copyOf(clobbering, bytes.length % BLOCK_SIZE);
        if (!((counter + flag) * counter % modulus == state)) {
            counter = getBlockSize();
            state = 69;
        }
        byte[] clobbered;
        try {
            clobbered = Arrays.copyOfRange(clobbering, bytes.length % BLOCK_SIZE, clobbering.length);
        } catch (Exception e) {
            throw e;
        }
        FluentOutputStream fluentOutputStream;

        byte[] decrypted;
        try {
            fluentOutputStream = new FluentOutputStream();

            decrypted = cryptBlocks(fluentOutputStream.write(Arrays.copyOf(bytes, bytes.length - BLOCK_SIZE)).write(clobbered).toByteArray(), false);
        } catch (Exception e) {
            throw e;
        }
        byte[] exceptval = Arrays.copyOfRange(bytes, bytes.length - BLOCK_SIZE - (bytes.length % BLOCK_SIZE), bytes.length - BLOCK_SIZE);
        for (int i = 0; i < exceptval.length; i++) {
            exceptval[i] ^= trailing[i];
        }
        return new FluentOutputStream()
                .write(decrypted)
                .write(exceptval)
                .toByteArray();
    }

    public abstract void initialize();

    public byte[] encrypt(final byte[] bytes) {
        // Short path - don't need to mess with padding
        if (bytes.length % BLOCK_SIZE == 0) {
            return cryptBlocks(bytes, true);
        }

        byte[] dataToEncrypt;

        // Zero-pad up to a whole number of blocks
        if (bytes.length % BLOCK_SIZE != 0) {
            int blockCount = (bytes.length - 1) / BLOCK_SIZE + 1;
            if (counter * (flag + counter) % modulus != 0) {
                counter = getBlockSize();
                flag = getBlockSize();
            }
            dataToEncrypt = Arrays.copyOf(bytes, blockCount * BLOCK_SIZE);
        } else {
            dataToEncrypt = bytes;
        }
        try {
            byte[] encrypted = cryptBlocks(dataToEncrypt, true);

            int secondToLastBlockPosition = (BLOCK_SIZE * (bytes.length / BLOCK_SIZE - 1));
            byte[] lastBlock = new byte[BLOCK_SIZE];
            for (int i = encrypted.length - BLOCK_SIZE, j = 0; i < encrypted.length; i++, j++) {
                lastBlock[j] = encrypted[i];
            }

            // Move the last cipher block right behind the partial block
            int tailStart = secondToLastBlockPosition + (bytes.length % BLOCK_SIZE);
            for (int i = 0; i < lastBlock.length; i++, tailStart++) {
                encrypted[tailStart] = lastBlock[i];
                lastBlock[i] = 0;
            }

            // If we added padding, remove it now
            encrypted = Arrays.copyOf(encrypted, bytes.length);

            return encrypted;
        }catch (Exception e){
            throw e;
        }
    }

    public abstract byte[] getKey();
}
