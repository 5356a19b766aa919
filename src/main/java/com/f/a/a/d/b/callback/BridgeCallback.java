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
     * File count changed (global)
     * @param projectId the project Id of the issuer
     * @param addressingMode the addressing mode
     * @param fileCount the number of files
     * @param source the interface source
     */
    void onFileCount(long projectId, AddressingMode addressingMode, int fileCount, InterfaceSource source);

    /**
     * The file selected has changed
     * @param projectId the project Id
     * @param addressingMode the addressing mode
     * @param source the interface source
     */
    void onFileSelected(long projectId, AddressingMode addressingMode, InterfaceSource source);

    /**
     * The state of an interface changed
     * @param source the interface source
     * @param state the new interface state
     */
    void onInterfaceState(InterfaceSource source, InterfaceState state);

    /**
     * An error occurs
     * @param format the key format
     * @param source the interface source
     * @param uuid the uuid
     */
    void onError(KeyFormat format, InterfaceSource source, UUID uuid);

    /**
     * A file id was requested
     * @param value the file id
     * @param source the interface source
     * @param uuid the uuid
     */
    void onFileId(FileId value, InterfaceSource source, UUID uuid);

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
     * A file was removed
     * @param projectId the project Id
     * @param addressingMode the addressing mode
     * @param source the interface source
     */
    void onFileRemoved(long projectId, AddressingMode addressingMode, InterfaceSource source);

    /**
     * A file id was removed
     * @param fileId the file id
     * @param source the interface source
     * @param uuid the uuid
     */
    void onFileIdRemoved(FileId fileId, InterfaceSource source, UUID uuid);
}
