package com.f.a.a.e.plugin.storage;

import android.content.Context;

import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.RfInterfaces;
import com.f.a.a.e.plugin.ByteUtils;
import com.f.a.a.secure.cards.EncryptedCardStore;
import com.f.a.a.secure.cards.StorageException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Helper class that emulates the file system.
 */
public final class FileObjectManager {

    /**
     * Caching object back.
     */
    private FileObject cachedObject;

    /**
     * The underlying secure card store.
     */
    private EncryptedCardStore store;

    /**
     * Application context.
     */
    private Context context;

    /**
     * Creates a new object manager.
     *
     * @param contextIn context used by the store
     */
    public FileObjectManager(final Context contextIn) {
        context = contextIn;
        // The store is created here but is only usable after init() has run.
        store = new EncryptedCardStore(context);
    }

    /**
     * Do initialization of internal structures.
     *
     * @throws InitException if any error occurs
     */
    public void init() throws InitException {
        try {
            // The store must be initialized before its cards are loaded.
            store.initialize();
            store.loadCards();
        } catch (StorageException e) {
            throw new InitException("Error during File Object Manager init",
                    e);
        }
    }

    /**
     * Compare precondition data to access control data.
     *
     * @param fileId   file to be accessed
     * @param accessCD data of access control
     * @return true if precondition data matches
     */
    public boolean matchesContent(final FileId fileId, final byte[] accessCD) {
        // A null id or any load failure yields false instead of an exception.
        if (fileId == null) {
            return false;
        }
        try {
            FileObject fileObject = loadObject(fileId, false);
            // Compares byte for byte against the precondition of the cached or freshly loaded
            // object.
            return Arrays.equals(fileObject.getPrecondition(), accessCD);
        } catch (FileObjectException e) {
            return false;
        }
    }

    /**
     * Creates a file object from JSON.
     *
     * @param json to be parsed to file object
     * @return FileObject
     * @throws FileObjectException if it was not successful
     */
    public FileObject fromJson(final JSONObject json)
            throws FileObjectException {
        try {
            // PluginException and JSONException are wrapped as well. The parsed object is returned
            // without being saved.
            return FileObject.fromJson(json);
        } catch (Exception e) {
            throw new FileObjectException(e);
        }
    }

    /**
     * Remove cached object.
     */
    public void clearCache() {
        cachedObject = null;
    }

    /**
     * Save a File object into the store.
     *
     * @param file object to be saved
     * @throws FileObjectException if it was not successful
     */
    public void saveFile(final FileObject file)
            throws FileObjectException {
        try {
            // The precondition is recomputed from the current data before serialization, so the
            // stored record always carries a matching one.
            file.computePrecondition();
            store.writeRecord(file.getFileId(), FileObject.toBytes(file));

            // The cache is refreshed only when it holds this same id, so later reads do not return
            // the pre-save copy.
            if (cachedObject != null && cachedObject.getFileId().equals(
                    file.getFileId())) {
                loadObject(file.getFileId(), true);
            }

        } catch (StorageException e) {
            throw new FileObjectException(e);
        }
    }

    /**
     * Remove a file from store.
     *
     * @param fileId of file to remove
     * @throws FileObjectException if file does not exist
     */
    public void removeFile(final FileId fileId)
            throws FileObjectException {
        // Loads bypassing the cache so that a missing record raises AccessException before any
        // delete is attempted.
        FileObject fileObject = loadObject(fileId, true);

        try {
            store.deleteRecord(fileObject.getFileId());
            clearCache();
        } catch (StorageException e) {
            throw new FileObjectException(e);
        }
    }

    /**
     * Get the ids of all stored files.
     *
     * @return {@code ArrayList<FileId>} of file ids
     * @throws FileObjectException in case of any errors reading from store.
     */
    public ArrayList<FileId> listFiles() throws FileObjectException {
        // Always reads from the store; the cache is not consulted.
        return readAllFileIds();
    }

    /**
     * Makes the file referenced by fileId the open file.
     *
     * @param fileId identification of file to be opened
     * @return {@code true} if file was opened successfully
     * @throws FileObjectException if any error occurred
     */
    public final boolean openFile(final FileId fileId)
            throws FileObjectException {
        // Opening means loading the object into the single-entry cache. The method returns true or
        // throws.
        loadObject(fileId, false);
        return true;
    }

    /**
     * Is the file referenced by fileId small.
     *
     * @param fileId of file to be asked
     * @return true if {@code fileId} is small
     * @throws FileObjectException if it was not possible to load file
     */
    public final boolean isSmallFile(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).isSmall();
    }

    /**
     * Get type of file.
     *
     * @param fileId fileName
     * @return FileType
     * @throws FileObjectException if a storage manager error occurs
     */
    public final byte getFileType(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getFileType();
    }

    /**
     * Get the hashed key 'RO' for a file.
     *
     * @param fileId which secret is of interest
     * @return hashed key
     * @throws FileObjectException if a storage manager error occurs
     */
    public final byte[] getKeyRoHash(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getKeyRoHash();
    }

    /**
     * Get the hashed key 'RW' for a file.
     *
     * @param fileId which secret is of interest
     * @return hashed key
     * @throws FileObjectException if a storage manager error occurs
     */
    public final byte[] getKeyRwHash(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getKeyRwHash();
    }

    /**
     * Get the hashed key 'WO' for a file.
     *
     * @param fileId which secret is of interest
     * @return hashed key
     * @throws FileObjectException if a storage manager error occurs
     */
    public final byte[] getKeyWoHash(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getKeyWoHash();
    }

    /**
     * Get the hashed key 'E' for a file.
     *
     * @param fileId which secret is of interest
     * @return hashed key
     * @throws FileObjectException if a storage manager error occurs
     */
    public final byte[] getKeyEHash(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getKeyEHash();
    }

    /**
     * Get the {@code RFInterfaceFlags} for a file.
     *
     * @param fileId file id
     * @return interface flags from store
     * @throws FileObjectException if a storage manager error occurs
     */
    public final RfInterfaces getInterfaceFlags(final FileId fileId)
            throws FileObjectException {
        int flags = loadObject(fileId, false).getAccessFlags();
        // Bit 0 maps to BLE and bit 1 to HCE; for example, flags 3 enable both.
        return new RfInterfaces((flags & 0x01) == 1,
                (flags & 0x02) == 2);
    }

    /**
     * Get the info bytes used to derive the client keys.
     *
     * @param fileId file id
     * @return derive info bytes
     * @throws FileObjectException if a storage manager error occurs
     */
    public final byte[] getKeyDeriveInfo(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getKeyDeriveInfo();
    }

    /**
     * Retrieve key 'RO'.
     *
     * @param fileId file id
     * @return secret key
     * @throws FileObjectException if a storage manager error occurs
     */
    public final byte[] getKeyRo(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getKeyRo();
    }

    /**
     * Retrieve key 'RW'.
     *
     * @param fileId file id
     * @return secret key
     * @throws FileObjectException if a storage manager error occurs
     */
    public final byte[] getKeyRw(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getKeyRw();
    }

    /**
     * Retrieve key 'WO'.
     *
     * @param fileId file id
     * @return secret key
     * @throws FileObjectException if a storage manager error occurs
     */
    public final byte[] getKeyWo(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getKeyWo();
    }

    /**
     * Get file size.
     *
     * @param fileId file id
     * @return file size
     * @throws FileObjectException if a storage manager error occurs
     */
    public final long getFileSize(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getFileSize();
    }

    /**
     * Used file size.
     *
     * @param fileId file id
     * @return length of file data
     * @throws FileObjectException if a storage manager error occurs
     */
    public final long getFileLength(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getFileLength();
    }

    /**
     * Write to file. Only write the data if it was different.
     *
     * @param fileId file id
     * @param offset in file
     * @param ndata  data to be written
     * @throws FileObjectException if a storage manager error occurs
     */
    public void writeData(final FileId fileId, final int offset,
                          final byte[] ndata) throws FileObjectException {
        FileObject fileObject = loadObject(fileId, false);
        // Changes the cached instance in place before persisting it.
        fileObject.writeData(offset, ndata);
        try {
            store.writeRecord(fileObject.getFileId(),
                    FileObject.toBytes(fileObject));
        } catch (StorageException e) {
            clearCache();
            throw new FileObjectException(e);
        }
        // The cache is dropped after a write, so the next access reloads the object from the
        // store.
        clearCache();

    }

    /**
     * Read data from file.
     *
     * @param fileId   file id
     * @param position position in file
     * @param length   length to be read
     * @return file data
     * @throws FileObjectException if a storage manager error occurs
     */
    public byte[] readData(final FileId fileId, final int position,
                           final int length) throws FileObjectException {
        return loadObject(fileId, false).readData(position, length);
    }

    /**
     * Return precondition.
     *
     * @param fileId file id
     * @return precondition array
     * @throws FileObjectException if a storage manager error occurs
     */
    public byte[] getPrecondition(final FileId fileId)
            throws FileObjectException {
        return loadObject(fileId, false).getPrecondition();
    }

    /**
     * Load a new object from store.
     *
     * @param fileId      file id
     * @param ignoreCache if we should ignore the cached value
     * @return FileObject
     * @throws FileObjectException if a storage manager error occurs
     */
    private FileObject loadObject(final FileId fileId,
                                         final boolean ignoreCache) throws FileObjectException {
        try {
            // The cache holds one object. A different id, or ignoreCache set to true, replaces it
            // with a fresh read.
            if (!ignoreCache && cachedObject != null
                    && cachedObject.getFileId().equals(fileId)) {
                // reuse cached object
                return cachedObject;
            } else {
                // load new object and cache it
                cachedObject = FileObject.fromBytesVersioned(
                        store.readRecord(fileId));
                return cachedObject;
            }
        } catch (StorageException e) {
            // Store read failures surface as AccessException. Parse errors come through as
            // FileObjectException from fromBytesVersioned.
            throw new AccessException(e);
        }
    }

    /**
     * Get the ids of all cards in the store as file ids.
     *
     * @return List of all card Ids
     * @throws FileObjectException in case of any errors reading from store.
     */
    private ArrayList<FileId> readAllFileIds()
            throws FileObjectException {
        try {
            List<String> cardIds = store.listCardIds();
            ArrayList<FileId> fileIds = new ArrayList<>(cardIds.size());
            for (String s : cardIds) {
                // Each card id string is turned into file id bytes. Any single conversion failure
                // aborts the whole listing.
                byte[] fileIdBytes = ByteUtils.idToBytes(s);
                fileIds.add(new FileId(fileIdBytes));
            }
            return fileIds;
        } catch (Exception e) {
            throw new FileObjectException(e);
        }
    }
}
