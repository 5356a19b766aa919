package com.f.a.a.d.a.d;

import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.FileIdException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file's state as this device reports it to the backend with each synchronize.
 */
public class FileInfo {

    private final FileId fileId;
    private final long definitionId;
    private final String state;
    private final boolean enabled;

    public FileInfo(FileId fileId, long definitionId, String state, boolean enabled) {
        this.fileId = fileId;
        this.definitionId = definitionId;
        this.state = state;
        this.enabled = enabled;
    }

    public FileId getFileId() {
        return fileId;
    }

    public long getDefinitionId() {
        return definitionId;
    }

    public String getState() {
        return state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static JSONObject toJson(FileInfo info) throws FileIdException, JSONException {
        JSONObject json = new JSONObject();
        if (info.fileId != null) {
            json.put("fileName", FileId.toJson(info.fileId));
        }
        json.put("fileDefinitionId", info.definitionId);
        json.put("state", info.state);
        json.put("enabled", info.enabled);
        return json;
    }
}
