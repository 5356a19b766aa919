package com.allatro.commons.data;

import java.util.Locale;

public final class GlobalSearchContract {

  /** Search item type. */
  public static enum SearchItemType {
    /** Undefined. */
    UNDEFINED,
    /** Service. */
    SERVICE;

    /**
     * @return Remote suggestion prefix
     */
    public String getRemoteSuggestionPrefix() {
      // UNDEFINED gives ""; SERVICE gives "service".
      return this == UNDEFINED ? "" : toString().toLowerCase(Locale.US);
    }

    /**
     * Parse search item type from database.
     * @param code Ordinal value
     * @return Enum
     */
    public static SearchItemType fromDb(final int code) {
      // The code is the ordinal, so reordering constants changes stored meanings; out-of-range
      // codes throw ArrayIndexOutOfBoundsException.
      return SearchItemType.values()[code];
    }

    /**
     * Parse type from string value.
     * @param value String
     * @return Enum value
     */
    public static SearchItemType fromString(final String value) {
      // Locale.US keeps upper-casing independent of the device locale.
      return SearchItemType.valueOf(value.toUpperCase(Locale.US));
    }
  }

}
