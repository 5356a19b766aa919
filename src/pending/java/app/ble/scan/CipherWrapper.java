/*
 * Adapts Bouncy Castle digests to AbstractCipher. The mode byte chooses SHA-1, MD5, RIPEMD-160 or
 * SHA-256 when the object is built, and the update methods feed the chosen digest.
 */
package app.ble.scan;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

public class CipherWrapper extends AbstractCipher {
    private Digest cipher;


    private byte mode;

    public CipherWrapper(byte mode) {

        this.mode = mode;

        switch (mode) {

            case 1:
                cipher = new SHA1Digest();
                break;

            case 2:
                cipher = new MD5Digest();
                break;
            case 3:
                cipher = new RIPEMD160Digest();
                break;
            case 4:
                cipher = new SHA256Digest();
                break;

            default:
                // Any mode other than 1 to 4 is reported through CryptoError with code 3.
                CryptoError.throwIt((short)3);


        }

    }

    @Override
    public byte getMode() {
        return mode;
    }

    @Override

    public void finish() {
        // Only resets the digest, so buffered input is discarded and no output is written.
        cipher.reset();

    }

    @Override
    public void update(byte[] inMsg, short inOff, short inLen) {


        cipher.update(inMsg,inOff,inLen);
    }

    @Override
    public short updateFinal(byte[] inMsg, short inOffset, short inLength, byte[] outMsg, short outOffset) {

        cipher.update(inMsg,inOffset,inLength);

        // doFinal writes the hash at outOffset, resets the digest and returns its length, for
        // example 32 for SHA-256.
        return (short) cipher.doFinal(outMsg,outOffset);


    }

    @Override

    public byte getDigestLength() {

        // The four digest sizes, 20, 16, 20 and 32, all fit in a byte.
        return (byte) cipher.getDigestSize();

    }
}
