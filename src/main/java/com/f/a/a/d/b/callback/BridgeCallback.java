package com.f.a.a.d.b.callback;

import com.f.a.a.d.b.model.AddressingMode;
import com.f.a.a.d.b.model.InterfaceSource;
import com.f.a.a.d.b.model.InterfaceState;
import com.f.a.a.d.b.model.KeyFormat;
import com.f.a.a.d.core.FileId;

import java.util.UUID;

/**
 * Bridge callback holding the event handlers for asynchronous events.
 *
 */
public interface BridgeCallback {
    /**
     * A reader's connection was initialized
     * @param projectId the id the reader addressed
     * @param addressingMode the addressing mode
     * @param readerType the reader's type
     * @param source the interface source
     */
    void onConnectionInitialized(long projectId, AddressingMode addressingMode, int readerType, InterfaceSource source);

    /**
     * A reader has connected
     * @param projectId the project Id
     * @param addressingMode the addressing mode
     * @param source the interface source
     */
    void onConnected(long projectId, AddressingMode addressingMode, InterfaceSource source);

    /**
     * The state of an interface changed
     * @param source the interface source
     * @param state the new interface state
     */
    void onInterfaceState(InterfaceSource source, InterfaceState state);

    /**
     * A reader polls for a message in this key format
     * @param format the key format
     * @param source the interface source
     * @param uuid the uuid
     */
    void onMessagePolling(KeyFormat format, InterfaceSource source, UUID uuid);

    /**
     * A reader has read the file with this id
     * @param value the file id
     * @param source the interface source
     * @param uuid the uuid
     */
    void onFileRead(FileId value, InterfaceSource source, UUID uuid);

    /**
     * A chunk of data was received
     * @param chunk the chunk
     */
    void onData(byte[] chunk, InterfaceSource source, UUID uuid);

    /**
     * A key was received
     * @param chunk the chunk
     */
    void onData(byte[] chunk, KeyFormat format, InterfaceSource source, UUID uuid);

    /**
     * A reader has disconnected
     * @param projectId the project Id
     * @param addressingMode the addressing mode
     * @param source the interface source
     */
    void onDisconnected(long projectId, AddressingMode addressingMode, InterfaceSource source);

    /**
     * A reader has written the file with this id
     * @param fileId the file id
     * @param source the interface source
     * @param uuid the uuid
     */
    void onFileWritten(FileId fileId, InterfaceSource source, UUID uuid);
}
