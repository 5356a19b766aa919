package app.ble.scan;

import org.a.b.b.b_2;
import org.a.b.b.c_2;
import org.a.b.b.d_2;
import org.a.b.b.e_2;
import org.a.b.l_2;

public class CipherWrapper extends AbstractCipher {
    private l_2 cipher;


    private byte mode;

    /**
     * Modes 1 to 4 each select their own engine; any other mode is reported through CryptoError
     * with code 3, and no engine is set for it.
     */
    public CipherWrapper(byte mode) {

        this.mode = mode;

        switch (mode) {

            case 1:
                cipher = new d_2();
                break;

            case 2:
                cipher = new b_2();
                break;
            case 3:
                cipher = new c_2();
                break;
            case 4:
                cipher = new e_2();
                break;

            default:
                CryptoError.throwIt((short)3);


        }

    }

    @Override
    public byte getMode() {
        return mode;
    }

    @Override

    public void finish() {
        cipher.c();

    }

    @Override
    public void update(byte[] inMsg, short inOff, short inLen) {


        cipher.a(inMsg,inOff,inLen);
    }

    @Override
    public short updateFinal(byte[] inMsg, short inOffset, short inLength, byte[] outMsg, short outOffset) {

        // Input is absorbed before the result is written to outMsg, and the engine's returned
        // count is narrowed to short.
        cipher.a(inMsg,inOffset,inLength);

        return (short) cipher.a(outMsg,outOffset);


    }

    @Override

    public byte getDigestLength() {

        return (byte) cipher.b();

    }
}
