package com.f.a.a.e.plugin.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.f.a.a.d.b.model.AddressingMode;
import com.f.a.a.d.b.model.InterfaceSource;
import com.f.a.a.d.b.model.KeyFormat;
import com.f.a.a.e.plugin.command.FileStateStore;
import com.f.a.a.e.plugin.storage.FileObjectManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * J43: the reader channel's frames (a length byte, the command byte, its data) and the answers the
 * command processor gives, up to a queued LC message polled in plain format.
 */
@RunWith(RobolectricTestRunner.class)
public class ApduFramingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final UUID reader = UUID.randomUUID();
    private FileStateStore sessions;
    private SecureApduProcessor processor;
    private byte[] reply;

    @Before
    public void setUp() throws Exception {
        sessions = new FileStateStore();
        sessions.initialize();
        FileObjectManager files = new FileObjectManager(context);
        files.init();
        ChannelSetup sink = new ChannelSetup(context) {
            @Override
            public void sendResponse(InterfaceSource source, long sessionId, AddressingMode mode, UUID owner, byte[] answer) {
                reply = answer;
            }
        };
        processor = new SecureApduProcessor(sink, files, null, sessions);
    }

    private byte[] send(byte... frame) {
        reply = null;
        processor.processCommand(4711, AddressingMode.ProjectIdMode, InterfaceSource.BLE, reader, frame);
        return reply;
    }

    @Test
    public void malformedAndUnknownFramesAreAnsweredAsSuch() {
        assertNull(send((byte) 5, (byte) 1, (byte) 0));
        assertArrayEquals(new byte[]{2, 0x0B, 5}, send((byte) 1, (byte) 0x0B));
        assertArrayEquals(new byte[]{2, 1, 2}, send((byte) 2, (byte) 1, (byte) 0));
    }

    @Test
    public void initializeAnswersWithTheSdkVersionAndDeviceKey() {
        sessions.setData(new byte[]{0x7F, 2, 3, 4});
        sessions.setKey(new byte[]{9, 9, 9, 9});

        byte[] answer = send((byte) 7, (byte) 1, (byte) 0, (byte) 4, (byte) 0x35, (byte) 0, (byte) 0, (byte) 0);

        assertArrayEquals(new byte[]{14, 1, 0, 0, 4, 0x2F, 2, 3, 4, 1, 4, 9, 9, 9, 9}, answer);
        assertEquals(3, sessions.findSession(InterfaceSource.BLE).getStatusCode());
    }

    @Test
    public void aPlainPollFetchesTheQueuedMessage() throws Exception {
        sessions.findSession(InterfaceSource.BLE).offerMessage(KeyFormat.PLAIN, new byte[]{0, 1, 1});

        assertArrayEquals(new byte[]{6, 5, 0, 3, 0, 1, 1}, send((byte) 2, (byte) 5, (byte) 0));
        assertArrayEquals(new byte[]{3, 5, 0, 0}, send((byte) 2, (byte) 5, (byte) 0));
    }
}
