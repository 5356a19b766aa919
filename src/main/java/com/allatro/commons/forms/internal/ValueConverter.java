package com.allatro.commons.forms.internal;

import org.threeten.bp.Instant;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

/** Value converter. */
public final class ValueConverter {

  public static Instant parseValue(final String value) {
    try {
      // If this throws, the string is parsed again as an ISO date-time with an offset.
      return Instant.parse(value);
    } catch (DateTimeParseException e) {
      // fall back to the alternative format
      return Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(value));
    }
  }

  public static String formatValue(final Instant value) {
    return DateTimeFormatter.ISO_INSTANT.format(value);
  }
}
