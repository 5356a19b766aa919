package com.telmerex.sdk.api.model;

/**
 * One metadata key, with getters for a Long and a String value.
 */
public interface ValueEntry {
    /**
     * Get metadata key
     *
     * @return Metadata key
     */
    String getKey();

    /**
     * Get metadata value with datatype Long
     *
     * @return metadata value as long
     */
    Long getLongValue();

    /**
     * Get metadata value with datatype String
     *
     * @return metadata value as String
     */
    String getStringValue();
}
