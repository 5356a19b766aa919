package com.telmerex.sdk.api.model;

import java.util.Map;

/**
 * The interface has only getters. Metadata maps each key to a ValueEntry whose value is read as a
 * Long or a String.
 */
public interface FileInfo {

    /**
     * Indicator whether file has been activated.
     * @return true if is active else - false.
     */
    boolean isActive();

    /**
     * Indicator wheter file is hidden.
     * @return true if is hidden else - false.
     */
    boolean isHidden();

    /**
     * Return byte array about file
     * @return - byte array file data.
     */
    byte[] getData();

    /**
     * Return file name.
     * @return file name.
     */
    String getName();

    /**
     * Return value size.
     * @return number of bytes occupied in system memory.
     */
    long getSize();

    /**
     * Return metadata file, as key/value format where value can take different types.
     * @return - metadata file.
     */
    Map<String, ValueEntry> getMetadata();

}
