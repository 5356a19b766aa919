package com.access.mobile.sdk.core.plugin.model;

import com.f.a.a.d.core.FileId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the vendor SDK's plugin inventory entry (not in the first commit): a file the
 * plugin holds, read from the inventory answer's "fileName".
 */
public class PluginFile {

    private final FileId fileId;

    private PluginFile(FileId fileId) {
        this.fileId = fileId;
    }

    public static PluginFile fromJson(JSONObject json) throws JSONException {
        return new PluginFile(FileId.fromJson(json.getJSONObject("fileName")));
    }

    public FileId getFileId() {
        return fileId;
    }
}
