package com.quanenix.mobile.sdk.core.types.file;

/**
 * Identifies a file by its definition: the definition id (type) and its name.
 */
public class FileDefinition {

    private final long type;
    private final String name;

    public FileDefinition(long type, String name) {
        this.type = type;
        this.name = name;
    }

    public long getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileDefinition)) return false;
        FileDefinition that = (FileDefinition) o;
        return type == that.type && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        return 31 * Long.valueOf(type).hashCode() + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "FileDefinition(" + type + ", " + name + ")";
    }
}
