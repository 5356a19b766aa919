package com.quanenix.mobile.sdk.core.types.file;

import java.util.Arrays;

/**
 * Identifies a deployed file: its project id (type) and its 12 file id bytes.
 */
public class FileKey {

    private final long type;
    private final byte[] bytes;

    public FileKey(long type, byte[] bytes) {
        this.type = type;
        this.bytes = bytes == null ? null : bytes.clone();
    }

    public long getType() {
        return type;
    }

    public byte[] getBytes() {
        return bytes == null ? null : bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileKey)) return false;
        FileKey that = (FileKey) o;
        return type == that.type && Arrays.equals(bytes, that.bytes);
    }

    @Override
    public int hashCode() {
        return 31 * Long.valueOf(type).hashCode() + Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return "FileKey(" + type + ", " + com.telmerex.sdk.core.CoreUtils.toHex(bytes) + ")";
    }
}
