package app.ble.scan;

import org.a.b.g_2;
import org.a.b.j.d_2;
import org.a.b.j.g;

/**
 * Digest whose result combines the state of a checksum engine with the result of the parent digest.
 *
 */
public class ChecksumDigest extends AbstractDigest implements Digest {

    /**
     * The engine.
     */
    public ChecksumEngine engine = new ChecksumEngine();

    /**
     * Creates a digest restored from the given state.
     */
    public ChecksumDigest(g state) {

        // The engine field initializer runs after super(state) returns, so restoreState below
        // finds the engine created. The state must be a g or the cast there fails.
        super(state);

        restoreState(state);
    }

    /**
     * Creates a new {@link ChecksumDigest}.
     *
     * @param msgLength the message length passed on to the parent digest
     */
    public ChecksumDigest(short msgLength) {
        super((byte) 7, msgLength);
    }

    @Override
    public void update(byte[] inBytes, short inOffset, short inLength) {
        // Input reaches only the engine, never the parent digest.
        engine.update(inBytes,inOffset,inLength);
    }

    @Override
    public boolean isComplete() {
        return super.isComplete() && engine.isComplete();
    }

    @Override
    public g_2 createResult() {
        // Both the parent and the engine must be complete, otherwise CryptoError code 2 is raised.
        if (!isComplete()) {
            CryptoError.throwIt((short) 2);
        }
        return new g(engine.getState(),((d_2)super.createResult()).b());
    }

    @Override
    public short finish(byte[] out, short outOffset) {
        return engine.doFinal(out, outOffset);
    }

    @Override
    public void restoreState(g_2 k) {
        engine.setState(((g)k).c());
    }

    @Override
    public void reset() {
        super.reset();
        engine.reset();
    }
}
