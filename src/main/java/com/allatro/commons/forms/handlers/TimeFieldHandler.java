/*
 * Shared base for time-picking fields. It holds the OperationsHours, the show-now flag and a
 * preset selected time, and subclasses read all three while binding. buildSchedule fills an
 * OperationsHoursBuilder with one window per day in the given day range, or with a single window
 * if the range is missing. It then stores the built hours through setOperationHours, which rejects
 * null.
 */
package com.allatro.commons.forms.handlers;

import com.allatro.android.data.time.OperationsHours;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
* Time field handler.
*/
public abstract class TimeFieldHandler<T extends AbstractFormField<?>> extends AbstractFormField<T> {

  OperationsHours hours;
  boolean showNow;
  Date selectedTime;

  TimeFieldHandler(int layoutId) {
    super(layoutId);
  }

  public TimeFieldHandler setOperationHours(OperationsHours hours) {
    if (hours == null) {
      throw new IllegalArgumentException("OperationHours cannot be null");
    }
    this.hours = hours;
    return this;
  }

  public TimeFieldHandler buildSchedule(Date base, org.threeten.bp.Duration firstDay, org.threeten.bp.Duration lastDay,
      org.threeten.bp.LocalTime from, org.threeten.bp.LocalTime to, int interval) {
    OperationsHours.OperationsHoursBuilder builder = new OperationsHours.OperationsHoursBuilder(base);

    // Days are taken from the whole-day part of each Duration, and the range is half-open.
    // Example: firstDay of 1 day and lastDay of 3 days builds windows for days 1 and 2 only. If
    // either value is null, a single window is built without allowOpenEnd.
    if (firstDay != null && lastDay != null) {
      builder.allowOpenEnd();
      int first = (int) firstDay.toDays();
      int last = (int) lastDay.toDays();

      for (int i = first; i < last; i++) {
        fillSchedule(builder.startWindowOnDay(i), from, to, interval, base);
      }

    } else {
      fillSchedule(builder.startWindow(), from, to, interval, base);
    }

    return setOperationHours(builder.build());
  }

  public TimeFieldHandler setShowNow(boolean showNow) {
    this.showNow = showNow;
    return this;
  }

  private static void fillSchedule(OperationsHours.WindowBuilder window, org.threeten.bp.LocalTime from, org.threeten.bp.LocalTime to,
      int interval, Date base) {
    // Bounds are converted using today's date in the system time zone. Without both bounds the
    // window starts at base.
    if (from != null && to != null) {
      window.startAt(toEpochMillis(from)).endAt(toEpochMillis(to));
    } else {
      window.startAtDate(base);
    }
    if (to != null) {
      window.endAt(toEpochMillis(to));
    } else {
      window.startAndEndAtBase();
    }
    // An interval of 0 falls back to one-hour steps, and any other value is read as minutes.
    if (interval != 0) {
      window.withInterval(interval, TimeUnit.MINUTES);
    } else {
      window.withInterval(1L, TimeUnit.HOURS);
    }
    window.build();
  }

  public TimeFieldHandler setSelectedTime(Date date) {
    this.selectedTime = date;
    return this;
  }

  private static long toEpochMillis(org.threeten.bp.LocalTime t) {
    // Because this uses LocalDate.now, the resulting millis depend on the day the schedule is
    // built.
    return t.atDate(org.threeten.bp.LocalDate.now()).atZone(org.threeten.bp.ZoneId.systemDefault()).toInstant().toEpochMilli();
  }

}
