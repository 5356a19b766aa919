package com.f.a.a.e.plugin.command;

import com.f.a.a.d.b.model.FileInfo;
import com.f.a.a.d.b.model.InterfaceSource;
import com.f.a.a.d.core.FileId;
import com.garvira.apdu.commands.SecureSession;
import com.garvira.apdu.lib.device.plugin.crypto.CryptoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

// A simple file state table to keep track of files and sessions


public class FileStateStore {

    //State
    private byte[] key;
    private byte[] data;

    // DataBase of files
    private HashMap<FileId, FileInfo> entries = new HashMap<>();
    // session storage
    private ArrayList<MessageChannel> sessions;
    private ArrayList<SecureSession> lockers = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> plainBleQueues = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> encryptedBleQueues = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> bleQueues = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> plainHceQueues = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> hceQueues = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> encryptedHceQueues = new ArrayList<>(2);

    public FileStateStore() {
        this.data = new byte[0];
        // create session table
        sessions = new ArrayList<MessageChannel>(2);
    }

    /**
     * Initialize
     *
     * @throws CryptoException in case of error
     */
    public void initialize() throws CryptoException {
        for (int i = 0; i < 2; i++) {
            lockers.add(new SecureSession());
            plainBleQueues.add(new ConcurrentLinkedQueue<>());
            encryptedBleQueues.add(new ConcurrentLinkedQueue<>());
            bleQueues.add(new ConcurrentLinkedQueue<>());
            plainHceQueues.add(new ConcurrentLinkedQueue<>());
            hceQueues.add(new ConcurrentLinkedQueue<>());
            encryptedHceQueues.add(new ConcurrentLinkedQueue<>());
        }
    }

    /**
     * Set Key of the security context
     */
    public void setKey(byte[] key) {
        if (key == null) {
            return;
        }
        this.key = key.clone();
    }

    /**
     * Get Key of security context
     *
     * @return the key of the current security context
     */
    public byte[] getKey() {
        if (this.key == null) {
            return new byte[0];
        }
        return this.key.clone();
    }

    /**
     * Get data of security context
     *
     * @return the data of the current security context
     */
    public byte[] getData() {
        return this.data.clone();
    }

    /**
     * Set data of security context
     */
    public void setData(byte[] data) {
        this.data = data.clone();
    }

    /**
     * find OpenSession related to an interface
     *
     * @param flags - RF interface
     * @return openSession within or null
     */
    public MessageChannel findSession(InterfaceSource flags) {
        int index = sessionIndex(flags);
        if (index == -1) {
            return null;
        }
        return this.sessions.get(index);
    }

    /**
     * find OpenSession related to an interface, adding a new one if none exists
     *
     * @param flags - RF interface
     * @return index of the session or -1
     */
    private int sessionIndex(InterfaceSource flags) {
        MessageChannel session = new MessageChannel(flags);
        int size = this.sessions.size();
        int idx = this.sessions.indexOf(session);
        if (idx == -1 && size >= 2) {
            return -1;
        }
        if (idx == -1) {
            // add new OpenSession
            session.setQueues(lockers.get(size), plainBleQueues.get(size), encryptedBleQueues.get(size),
                    bleQueues.get(size), plainHceQueues.get(size), hceQueues.get(size), encryptedHceQueues.get(size));
            this.sessions.add(size, session);
            idx = size;
        }
        return idx;
    }

    /**
     * Add entry to store
     */
    public void putEntry(FileId fileId, boolean encrypted, boolean isActive, boolean defined, boolean isValid) {
        FileInfo entry = new FileInfo(fileId, encrypted, isActive, defined, isValid);
        this.entries.put(fileId, entry);
    }

    /**
     * Update an existing entry in store
     * @return true if entry is updated
     */
    public boolean updateEntry(FileId fileId, boolean encrypted, boolean isActive, boolean defined) {
        boolean retVal = false;
        FileInfo entry = getEntry(fileId);
        if (entry != null) {
            boolean isValid = entry.isValid();
            FileInfo same = new FileInfo(fileId, encrypted, isActive, defined, isValid);
            this.entries.put(fileId, same);
            retVal = true;
        }
        return retVal;
    }

    /**
     * Remove entry from store
     */
    public void removeEntry(FileId fileId) {
        this.entries.remove(fileId);
    }

    /**
     * Get entry by FileId
     */
    public FileInfo getEntry(FileId fileId) {
        FileInfo fileInfo = null;
        if (this.entries.containsKey(fileId)) {
            fileInfo = this.entries.get(fileId);
        }
        return fileInfo;
    }

    /**
     *
     * @return active FileInfo
     */
    public FileInfo findActiveEntry() {
        FileInfo info = null;
        for (FileInfo next : this.entries.values()) {
            if (next.isDefaultFile()) {
                info = next;
                break;
            }
        }
        return info;
    }

    /**
     *
     * @param fileId the fileId of the file
     * @return entry or null if no file state exists
     */
    public FileInfo findEntryById(long fileId) {
        FileInfo info = null;
        for (FileInfo next : this.entries.values()) {
            if (next.isProjectDefault()) {
                FileId nextId = next.getFileId();
                if (nextId.getProjectId() == fileId) {
                    info = next;
                    break;
                }
            }
        }
        return info;
    }

}
