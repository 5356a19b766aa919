package com.allatro.roomservice.data.loader;

import org.threeten.bp.LocalTime;

/**
 * Writes schedule times in the form MenuFactory reads them back ("HH:mm").
 */
public final class TimeConverter {

  private static final TimeConverter INSTANCE = new TimeConverter();

  public static TimeConverter getInstance() {
    return INSTANCE;
  }

  /**
   * A null time gives null, so the column stays empty.
   */
  public String format(final LocalTime time) {
    return time == null ? null : MenuFactory.timeFormatter().format(time);
  }
}
