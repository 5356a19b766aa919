/*
 * Receives framed command buffers for a session, routes each one to a command handler by its
 * command byte, and hands the handler's reply to the ChannelSetup sink. The per-source
 * MessageChannel from FileStateStore carries the connection state, key type and crypto handler
 * that the handlers read and update. A challenge therefore needs the file_selected state or an
 * authenticated state, a verify needs the challenged state, and reads need an authenticated state.
 * Handler failures arrive as ApduException and become an error reply plus a state fallback.
 * finishCommand clears the busy flag that processCommand sets.
 */
package com.f.a.a.e.plugin.link;

import com.f.a.a.d.b.callback.BridgeCallback;
import com.f.a.a.d.b.model.AddressingMode;
import com.f.a.a.d.b.model.InterfaceSource;
import com.f.a.a.e.plugin.command.FileStateStore;
import com.f.a.a.e.plugin.command.MessageChannel;
import com.garvira.apdu.commands.FileAccessHandler;
import com.garvira.apdu.commands.GetChallengeHandler;
import com.garvira.apdu.commands.GetFileDataCommand;
import com.garvira.apdu.commands.GetFileKeysCommand;
import com.garvira.apdu.commands.InitializeHandler;
import com.garvira.apdu.commands.ReadBinaryCommand;
import com.garvira.apdu.commands.ReadBinaryHandler;
import com.garvira.apdu.commands.SelectFileCommand;
import com.garvira.apdu.commands.UpdateBinaryCommand;
import com.garvira.apdu.commands.VerifyResponseHandler;
import com.garvira.apdu.commands.WriteBinaryCommand;
import com.garvira.apdu.commands.WriteEncryptedCommand;
import com.f.a.a.e.plugin.storage.FileObjectManager;

import java.util.UUID;

public class SecureApduProcessor
{
    /**
     * Key behind the pending challenge; GetChallengeHandler stores it on the channel and
     * VerifyResponseHandler maps it to the matching authenticated state.
     */
    public enum KeyType
    {
        eLC_KeyType_Unknown,
        eLC_KeyType_RW,
        eLC_KeyType_RO,
        eLC_KeyType_WO
    }

    /**
     * Per-channel progress: InitializeHandler sets ready, GetChallengeHandler sets challenged,
     * VerifyResponseHandler sets one of the three authenticated states, and dispatch falls back to
     * ready or file_selected on failure.
     */
    public enum ConnectionState 
    {
        eLC_State_ready,
        eLC_State_file_selected,
        eLC_State_challenged,
        eLC_State_file_rw_authenticated,
        eLC_State_file_ro_authenticated,
        eLC_State_file_wo_authenticated
    }

    private final BridgeCallback listener;
    private final FileObjectManager fileSystem;
    private final FileStateStore sessions;
    private final ChannelSetup sink;

    public SecureApduProcessor(ChannelSetup sink, FileObjectManager store, BridgeCallback listener, FileStateStore sessions)
    {
        this.sink = sink;
        this.sessions = sessions;
        this.listener = listener;
        this.fileSystem = store;
    }

    public void reset()
    {
    }

    /**
     * The result comes from takePending on the session looked up by source; processCommand raises
     * the pending flag after dispatching.
     */
    boolean isSessionActive(long sessionId, AddressingMode mode, InterfaceSource source, UUID owner) 
    {
        return sessions.findSession(source).takePending();
    }

    /**
     * Stamps the source's channel with owner, timestamp and addressing mode and marks it busy
     * before dispatching, so handlers and listener callbacks read this request's identity from the
     * channel.
     */
    void processCommand(long sessionId, AddressingMode mode, InterfaceSource source, UUID owner, byte[] buffer)
    {
        MessageChannel session = sessions.findSession(source);
        session.setUuid(owner);
        session.setTimestamp(sessionId);
        session.setType(mode);
        session.setBusy(true);

        byte[] reply = dispatch(session, buffer);
        // Set after dispatch and before the reply is sent, so the flag is already up when the sink
        // delivers the response.
        session.setPending(true);

        this.sink.sendResponse(source, sessionId, mode, owner, reply);
    }

    /**
     * Clears busy for the source's channel; a paused channel is resumed only when the sink still
     * reports a session matching the id, mode and source.
     */
    void finishCommand(long sessionId, AddressingMode mode, InterfaceSource source, UUID owner, byte[] buffer)
    {
        MessageChannel session = sessions.findSession(source);
        session.setBusy(false);

        if (session.isPaused() && this.sink.hasSession(sessionId, mode, source))
        {
            session.setPaused(false);
        }
    }

    /**
     * Byte 0 counts the bytes after it and byte 1 is the command. For example {0x01, 0x02} passes
     * (1 + 1 = 2) and goes to select file, while {0x05, 0x02} fails the length check with code
     * 0x01.
     */
    private byte[] dispatch(MessageChannel session, byte[] request)
    {
        byte[] reply;

        try
        {
            if (request == null)
            {
                throw new ApduException((byte) 0x01);
            }

            if (request.length < 2)
            {
                throw new ApduException((byte) 0x01);
            }

            if (((request[0] & 0xFF) + 1) != request.length)
            {
                throw new ApduException((byte) 0x01);
            }

            // The byte is signed, so commands 0xF0 and 0xF1 appear as -16 and -15 in the switch.
            byte cmd = (byte) (request[1] & 0xFF);

            switch (cmd)
            {
                case 2:
                    reply = SelectFileCommand.selectFile(session, sessions, fileSystem, request);
                    break;
                case 4:
                    reply = ReadBinaryCommand.readBinary(session, sessions, fileSystem, listener, request);
                    break;
                case 3:
                    reply = ReadBinaryHandler.buildReadBinary(session, sessions, fileSystem, listener, request);
                    break;
                case 6:
                    reply = UpdateBinaryCommand.updateBinary(session, sessions, fileSystem, request);
                    break;
                case 7:
                    reply = WriteBinaryCommand.execute(session, sessions, fileSystem, listener, request);
                    break;
                case 8:
                    reply = WriteEncryptedCommand.execute(session, sessions, fileSystem, listener, request);
                    break;
                case 10:
                    reply = GetFileDataCommand.getFileData(session, sessions, fileSystem, request);
                    break;
                case 9:
                    reply = GetFileKeysCommand.getFileKeys(session, listener, request);
                    break;
                case 5:
                    reply = FileAccessHandler.buildFileAccess(session, listener, request);
                    break;
                case 1:
                    // The reset happens before the request is parsed, so the channel is reset even
                    // when initialize then rejects the request.
                    session.reset();
                    reply = InitializeHandler.buildInitialize(session, sessions, listener, request);
                    break;
                case -16:
                    reply = GetChallengeHandler.buildChallenge(session, fileSystem, request);
                    break;
                case -15:
                    reply = VerifyResponseHandler.buildVerifyResponse(session, request);
                    break;
                default:
                    reply = unsupportedResponse(request);
                    break;
            }
        }
        catch (ApduException error)
        {
            // A failed verify response falls back to the selected file, any other failure to ready
            if (error.getCode() == -15)
            {
                session.updateState(ConnectionState.eLC_State_file_selected);
            }
            else
            {
                session.updateState(ConnectionState.eLC_State_ready);
            }

            reply = error.getResponse();
        }

        return reply;
    }

    /**
     * Builds {2, command, 5}: length 2 covers the echoed command byte and status 5. For example,
     * command 0x20 yields {0x02, 0x20, 0x05}.
     */
    private byte[] unsupportedResponse(byte[] request)
    {
        byte[] response = new byte[3];

        response[0] = 2;
        response[1] = request[1];
        response[2] = 5;

        return response;
    }

}
