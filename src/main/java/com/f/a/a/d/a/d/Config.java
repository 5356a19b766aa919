package com.f.a.a.d.a.d;

import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.FileIdException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file as the backend's synchronize answer describes it: its file id once it has one
 * ("fileName"), its definition ("fileDefinition": id and name), its state, its target plugin and
 * its metadata ("metaData": key, type, value).
 */
public class Config {

    private final FileId fileId;
    private final long definitionId;
    private final String definitionName;
    private final String state;
    private final String target;
    private final JSONArray metaData;

    public Config(FileId fileId, long definitionId, String definitionName, String state, String target,
                  JSONArray metaData) {
        this.fileId = fileId;
        this.definitionId = definitionId;
        this.definitionName = definitionName;
        this.state = state;
        this.target = target;
        this.metaData = metaData;
    }

    public FileId getFileId() {
        return fileId;
    }

    public long getDefinitionId() {
        return definitionId;
    }

    public String getDefinitionName() {
        return definitionName;
    }

    public String getState() {
        return state;
    }

    public String getTarget() {
        return target;
    }

    public JSONArray getMetaData() {
        return metaData;
    }

    public static Config fromJson(JSONObject json) throws FileIdException, JSONException {
        FileId fileId = json.has("fileName") ? FileId.fromJson(json.getJSONObject("fileName")) : null;
        JSONObject definition = json.getJSONObject("fileDefinition");
        JSONArray metaData = json.optJSONArray("metaData");
        return new Config(fileId, definition.getLong("id"), definition.getString("name"),
                json.getString("state"), json.getString("target"),
                metaData != null ? metaData : new JSONArray());
    }
}
