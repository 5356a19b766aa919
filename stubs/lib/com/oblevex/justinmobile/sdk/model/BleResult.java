package com.oblevex.justinmobile.sdk.model;

import com.oblevex.justinmobile.ble.CommandResponse;
import com.oblevex.justinmobile.ble.CommandTypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: a
 * key's data, one entry per command type, which the lock protocols read and write.
 */
public class BleResult {

    private final String id;
    private final Map<CommandTypes, byte[]> entries = new HashMap<>();

    public BleResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public synchronized boolean hasEntry(CommandTypes type) {
        return entries.containsKey(type);
    }

    public synchronized CommandResponse getEntry(CommandTypes type) {
        return sendCommand(type);
    }

    /** The key's answer to the command: its entry of that type, or null. */
    public synchronized CommandResponse sendCommand(CommandTypes type) {
        byte[] entry = entries.get(type);
        return entry == null ? null : new CommandResponse(entry);
    }

    public synchronized void setEntry(CommandTypes type, byte[] value) {
        entries.put(type, value);
    }
}
