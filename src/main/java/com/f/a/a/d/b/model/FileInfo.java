/*
 * Holds one file's identifier together with its active, default, project-default and valid flags,
 * and maps it to and from a JSON object. fromJson and toJson use the same five keys, with the
 * identifier nested in the shape FileId.toJson writes, so the two round-trip.
 */
package com.f.a.a.d.b.model;

import com.f.a.a.d.core.FileId;
import com.f.a.a.d.core.FileIdException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfo {
    private FileId fileId;
    private boolean active;
    private boolean defaultFile;
    private boolean projectDefault;
    private boolean valid;

    public FileInfo(FileId fileId, boolean active, boolean defaultFile, boolean projectDefault, boolean valid) {
        this.fileId = fileId;
        this.active = active;
        this.defaultFile = defaultFile;
        this.projectDefault = projectDefault;
        this.valid = valid;
    }

    public FileId getFileId() {
        return fileId;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDefaultFile() {
        return defaultFile;
    }

    public boolean isProjectDefault() {
        return projectDefault;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Throws JSONException if any key is missing or not a boolean, and also when the nested
     * identifier fails FileId's checks, since FileId.fromJson rethrows those as JSONException.
     */
    public static FileInfo fromJson(JSONObject msg) throws JSONException {
        FileId fileId = FileId.fromJson(msg.getJSONObject("fileIdentifier"));
        boolean active = msg.getBoolean("fileIsActive");
        boolean defaultFile = msg.getBoolean("fileIsDefault");
        boolean projectDefault = msg.getBoolean("fileIsProjectDefault");
        boolean valid = msg.getBoolean("fileIsValid");

        return new FileInfo(fileId, active, defaultFile, projectDefault, valid);
    }

    /**
     * Can throw FileIdException from encoding the nested identifier, as well as JSONException.
     */
    public static JSONObject toJson(FileInfo value) throws FileIdException, JSONException {
        JSONObject data = new JSONObject();

        data.put("fileIdentifier", FileId.toJson(value.getFileId()));
        data.put("fileIsActive", value.isActive());
        data.put("fileIsDefault", value.isDefaultFile());
        data.put("fileIsProjectDefault", value.isProjectDefault());
        data.put("fileIsValid", value.isValid());

        return data;
    }


}
