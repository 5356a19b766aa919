package com.quanenix.mobile.sdk.core.types.file;

import com.ble.scan.ScanEntry;
import com.f.a.a.d.a.d.Config;
import com.f.a.a.d.a.d.FileInfo;
import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.FileIdException;
import com.telmerex.sdk.api.model.ValueEntry;
import com.telmerex.sdk.core.CoreUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A file known to the SDK: how the backend describes it (key, definition, project, state, target,
 * metadata) and what this device made of it (enabled for RF use, active on the plugin, global or
 * project default). Two records are equal when they have the same key.
 */
public class BleRecord {

    private FileKey fileKey;
    private FileDefinition definition;
    private long projectId;
    private PluginState state;
    private PluginType type;
    private Map<String, ValueEntry> metadata = new LinkedHashMap<>();
    private boolean fileEnabled;
    private boolean active;
    private boolean globalDefault;
    private boolean projectDefault;
    private boolean isNew;
    private boolean changed;

    private BleRecord() {
    }

    public static BleRecord fromConfig(Config config) throws PluginParseException {
        try {
            BleRecord record = new BleRecord();
            if (config.getFileId() != null) {
                record.fileKey = new FileKey(config.getFileId().getProjectId(), config.getFileId().getFileId());
                record.projectId = config.getFileId().getProjectId();
            }
            record.definition = new FileDefinition(config.getDefinitionId(), config.getDefinitionName());
            record.state = PluginState.fromName(config.getState());
            record.type = PluginType.fromName(config.getTarget());
            record.metadata = parseMetadata(config.getMetaData());
            return record;
        } catch (JSONException e) {
            throw new PluginParseException("Invalid file from backend", e);
        }
    }

    /**
     * A legacy privilege becomes a deployed, enabled PL1 file.
     */
    public static BleRecord fromScanResult(ScanEntry scan) throws PluginParseException {
        try {
            BleRecord record = new BleRecord();
            FileId fileId = new FileId(scan.getProjectId(), hexToBytes(scan.getFileId()));
            record.fileKey = new FileKey(fileId.getProjectId(), fileId.getFileId());
            record.projectId = scan.getProjectId();
            record.definition = new FileDefinition(0, scan.getName());
            record.state = PluginState.deployed;
            record.type = PluginType.PL1;
            record.fileEnabled = true;
            return record;
        } catch (FileIdException | RuntimeException e) {
            throw new PluginParseException("Invalid legacy file", e);
        }
    }

    public static FileInfo toFileInfo(BleRecord record) throws PluginParseException {
        try {
            FileId fileId = record.fileKey == null ? null
                    : new FileId(record.fileKey.getType(), record.fileKey.getBytes());
            long definitionId = record.definition == null ? 0 : record.definition.getType();
            return new FileInfo(fileId, definitionId, record.state.name(), record.fileEnabled);
        } catch (FileIdException e) {
            throw new PluginParseException("Invalid file id", e);
        }
    }

    public static JSONObject toJson(BleRecord record) throws JSONException {
        JSONObject json = new JSONObject();
        if (record.fileKey != null) {
            json.put("projectId", record.fileKey.getType());
            json.put("fileId", CoreUtils.toHex(record.fileKey.getBytes()));
        }
        if (record.definition != null) {
            json.put("definitionId", record.definition.getType());
            json.put("definitionName", record.definition.getName());
        }
        json.put("project", record.projectId);
        json.put("state", record.state.name());
        json.put("type", record.type.name());
        JSONArray meta = new JSONArray();
        for (ValueEntry entry : record.metadata.values()) {
            JSONObject item = new JSONObject();
            item.put("key", entry.getKey());
            if (entry.getLongValue() != null) {
                item.put("type", "longValue").put("value", entry.getLongValue());
            } else {
                item.put("type", "stringValue").put("value", entry.getStringValue());
            }
            meta.put(item);
        }
        json.put("metaData", meta);
        json.put("fileEnabled", record.fileEnabled);
        json.put("active", record.active);
        json.put("globalDefault", record.globalDefault);
        json.put("projectDefault", record.projectDefault);
        return json;
    }

    public static BleRecord fromJson(JSONObject json) throws JSONException {
        BleRecord record = new BleRecord();
        if (json.has("fileId")) {
            record.fileKey = new FileKey(json.getLong("projectId"), hexToBytes(json.getString("fileId")));
        }
        if (json.has("definitionId")) {
            record.definition = new FileDefinition(json.getLong("definitionId"), json.optString("definitionName", null));
        }
        record.projectId = json.optLong("project");
        record.state = PluginState.fromName(json.getString("state"));
        record.type = PluginType.fromName(json.getString("type"));
        record.metadata = parseMetadata(json.optJSONArray("metaData"));
        record.fileEnabled = json.optBoolean("fileEnabled");
        record.active = json.optBoolean("active");
        record.globalDefault = json.optBoolean("globalDefault");
        record.projectDefault = json.optBoolean("projectDefault");
        return record;
    }

    /**
     * Takes over what the backend now says about this file. The record then needs a sync when its
     * state changed.
     */
    public void update(BleRecord incoming) {
        changed = incoming.state != state;
        if (incoming.fileKey != null) {
            fileKey = incoming.fileKey;
            projectId = incoming.projectId;
        }
        definition = incoming.definition;
        state = incoming.state;
        type = incoming.type;
        metadata = incoming.metadata;
    }

    /**
     * Clears what the plugin was told about the file: active and both defaults.
     */
    public void reset() {
        active = false;
        globalDefault = false;
        projectDefault = false;
    }

    /**
     * The storage key: the hex file key once the file has one, else its definition.
     */
    public String getKey() {
        if (fileKey != null) {
            return fileKey.getType() + ":" + CoreUtils.toHex(fileKey.getBytes());
        }
        return "definition:" + (definition == null ? "" : definition.getType() + ":" + definition.getName());
    }

    public String getName() {
        return getKey();
    }

    /**
     * The project the file belongs to.
     */
    public long getId() {
        return projectId;
    }

    public FileKey getFileKey() {
        return fileKey;
    }

    public FileDefinition getDefinition() {
        return definition;
    }

    public PluginState getState() {
        return state;
    }

    public PluginType getType() {
        return type;
    }

    public Map<String, ValueEntry> getMetadata() {
        return Collections.unmodifiableMap(metadata);
    }

    public boolean isBound() {
        return fileKey != null;
    }

    /**
     * Shown to the app: any state but removed, rejected or unknown.
     */
    public boolean isAvailable() {
        return state != PluginState.removed && state != PluginState.rejected && state != PluginState.unknown;
    }

    /**
     * Whether the plugin is told this file's flags after a change: every file that has a key, the
     * plugin holding the keys of those only.
     */
    public boolean isPendingDelete() {
        return isBound();
    }

    public boolean needsSync() {
        return isNew || changed;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isFileEnabled() {
        return fileEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.fileEnabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isGlobalDefault() {
        return globalDefault;
    }

    public void setGlobalDefault(boolean globalDefault) {
        this.globalDefault = globalDefault;
    }

    public boolean isProjectDefault() {
        return projectDefault;
    }

    public void setProjectDefault(boolean projectDefault) {
        this.projectDefault = projectDefault;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleRecord && getKey().equals(((BleRecord) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return "BleRecord(" + getKey() + ", " + state + ")";
    }

    private static Map<String, ValueEntry> parseMetadata(JSONArray items) throws JSONException {
        Map<String, ValueEntry> metadata = new LinkedHashMap<>();
        if (items == null) {
            return metadata;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String key = item.getString("key");
            boolean isLong = "longValue".equals(item.optString("type"));
            metadata.put(key, new Value(key, isLong ? item.getLong("value") : null,
                    isLong ? null : item.getString("value")));
        }
        return metadata;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * One metadata entry, holding a long or a string.
     */
    private static final class Value implements ValueEntry {
        private final String key;
        private final Long longValue;
        private final String stringValue;

        Value(String key, Long longValue, String stringValue) {
            this.key = key;
            this.longValue = longValue;
            this.stringValue = stringValue;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public Long getLongValue() {
            return longValue;
        }

        @Override
        public String getStringValue() {
            return stringValue != null ? stringValue : String.valueOf(longValue);
        }
    }
}
