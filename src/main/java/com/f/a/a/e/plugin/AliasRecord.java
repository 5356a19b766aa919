/*
 * Holds one alias row's filename, wcaid and qualifier as set by AliasDatabase.findAlias; only the
 * filename can be read back, converted to bytes by PreconditionUtils.
 */
package com.f.a.a.e.plugin;

public class AliasRecord {
    // columns

    private String filename;

    private String wcaid;

    private int qualifier;

    public byte[] getFilenameBytes() {
        return PreconditionUtils.toBytes(this.filename);
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setWcaid(String wcaid) {
        this.wcaid = wcaid;
    }

    public void setQualifier(int qualifier) {
        this.qualifier = qualifier;
    }

}
