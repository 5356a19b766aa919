package com.oblevex.justinmobile.ble;

import com.oblevex.justinmobile.sdk.model.BleResult;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The key side of protocol 0200 (a plain stand-in of the vendor's stack, whose frames are not in
 * the tree): the lock reads and writes the entries of the connection's key. A frame is the stack
 * version (0x02), an instruction and its data; the answer is the version, 0x00 and any data.
 * <ul>
 * <li>0x01 type: read the key's entry of that type;</li>
 * <li>0x02 type value...: write the entry (the lock leaves its STATUS and RESULT there);</li>
 * <li>0x03 name...: select a key by name (rw keys).</li>
 * </ul>
 */
public class StackInstance {

    private static final byte VERSION = 0x02;
    private final StackListener keys;
    private final StackResultListener connection;
    private BleResult key;

    public StackInstance(StackListener keys, StackResultListener connection) {
        this.keys = keys;
        this.connection = connection;
    }

    /** A BLE frame from the lock; returns the frame to write back. */
    public byte[] process(byte[] frame) {
        if (frame.length < 2) {
            throw new StackException("Frame too short");
        }
        if (frame[0] != VERSION) {
            throw new UnknownStackVersionException("Stack version " + frame[0]);
        }
        byte[] data = Arrays.copyOfRange(frame, 2, frame.length);
        switch (frame[1]) {
            case 0x01:
                return answer(entry(data).getPayload());
            case 0x02:
                if (data.length < 1) {
                    throw new StackException("No entry type");
                }
                key().setEntry(new CommandTypes(data[0]), Arrays.copyOfRange(data, 1, data.length));
                return answer(new byte[0]);
            case 0x03:
                key = keys.getPair(new String(data, Charset.forName("US-ASCII"))).first;
                return answer(new byte[0]);
            default:
                throw new StackException("Unknown instruction " + frame[1]);
        }
    }

    private BleResult key() {
        if (key == null) {
            key = connection.getConnection();
        }
        if (key == null) {
            throw new InvalidKeyException("No key");
        }
        return key;
    }

    private CommandResponse entry(byte[] data) {
        if (data.length < 1) {
            throw new StackException("No entry type");
        }
        CommandResponse entry = key().sendCommand(new CommandTypes(data[0]));
        if (entry == null) {
            throw new InvalidKeyException("Key has no entry " + data[0]);
        }
        return entry;
    }

    private static byte[] answer(byte[] data) {
        byte[] frame = new byte[data.length + 2];
        frame[0] = VERSION;
        System.arraycopy(data, 0, frame, 2, data.length);
        return frame;
    }
}
