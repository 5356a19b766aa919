package com.ble.scan;

/**
 * Stand-in for the BLE privilege entry of the vendor's earlier SDK, as its session database held
 * it: the file's project id and hex file id, its name, its group and a deleted flag.
 */
public class ScanEntry {

    private final long projectId;
    private final String fileId;
    private final String name;
    private final String group;
    private final boolean deleted;

    public ScanEntry(long projectId, String fileId, String name, String group, boolean deleted) {
        this.projectId = projectId;
        this.fileId = fileId;
        this.name = name;
        this.group = group;
        this.deleted = deleted;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
