/*
 * Turns weekly per-day time slots into a schedule model for a date range or into short display
 * text. ScheduleFormatter drives both: format returns a cached result per id or a supplied
 * non-empty text, and otherwise stores the range and days, builds the default schedule, and prints
 * a 24-hour label if that schedule has windows and is all day, else describes the week. describe
 * groups days with identical slot intervals and prints each group's days and times. buildSchedule
 * adds each calendar day's matching slots as windows, plus the previous day's slots when they
 * reach past the start.
 */
package com.allatro.android.data.time;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

import com.allatro.android.data.time.OperationsHours.OperationsHoursBuilder;
import com.allatro.resources.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ScheduleUtils {
  /**
   * Ordinals 0 to 6 equal Calendar.DAY_OF_WEEK minus one (SUNDAY is 1), which dayOfWeekOf and
   * formatDay rely on, so the order must stay as it is.
   */
  public static enum DayOfWeek {
    SUN,
    MON,
    TUE,
    WED,
    THU,
    FRI,
    SAT
  }

  /**
   * The minutes value becomes the window interval and is also the gap startsWithin requires before
   * the limit; available=false makes the window non-selectable.
   */
  public static class TimeSlot {
    private Date start;
    private Date end;
    private int minutes;
    private boolean available = true;

    public boolean isAvailable() {
      return available;
    }

    public void setAvailable(boolean available) {
      this.available = available;
    }

    public Date getStart() {
      return start;
    }

    public Date getEnd() {
      return end;
    }

    public void setStart(Date start) {
      this.start = start;
    }

    public void setEnd(Date end) {
      this.end = end;
    }

    public int getMinutes() {
      return minutes;
    }

    public void setMinutes(int minutes) {
      this.minutes = minutes;
    }
  }

  /**
   * Slots are read in array order, and describe compares that order, so the same slots listed in
   * another order form a separate group.
   */
  public static class DaySchedule {
    private DayOfWeek day;
    private TimeSlot[] slots;

    public TimeSlot[] getSlots() {
      return slots;
    }

    public DayOfWeek getDay() {
      return day;
    }

    public void setDay(DayOfWeek day) {
      this.day = day;
    }

    public void setSlots(TimeSlot[] slots) {
      this.slots = slots;
    }
  }

  private static class DayGroup implements Comparable<DayGroup> {
    // Orders days Monday first, Sunday last
    private static final Comparator<DayOfWeek> DAY_ORDER = new Comparator<DayOfWeek>() {
      @Override
      public int compare(DayOfWeek d1, DayOfWeek d2) {
        // Sunday maps to 7, past Saturday's 6, so SAT - SUN gives 6 - 7 = -1 and Saturday sorts
        // before Sunday.
        return sortIndex(d1) - sortIndex(d2);
      }

      private int sortIndex(DayOfWeek d) {
        return d == DayOfWeek.SUN ? DayOfWeek.values().length : d.ordinal();
      }
    };

    /**
     * Kept sorted by DAY_ORDER through addDay, so get(0) is the group's earliest day counting
     * Monday first.
     */
    final List<DayOfWeek> days = new ArrayList<DayOfWeek>(DayOfWeek.values().length);
    final SlotIntervals intervals;

    private DayGroup(SlotIntervals intervals) {
      this.intervals = intervals;
    }

    public void addDay(DayOfWeek day) {
      // When the day is absent, binarySearch returns -(insertion point) - 1; for example, days
      // [MON, WED] and TUE give -2, so TUE is inserted at index 1. A hit means the same day came
      // twice with equal intervals.
      int index = Collections.binarySearch(days, day, DAY_ORDER);
      if (index >= 0) {
        throw new IllegalStateException("Duplicated " + day + " in " + days);
      }
      days.add(-index - 1, day);
    }

    @Override
    public int compareTo(DayGroup dayGroup) {
      return compareByFirstDay(dayGroup);
    }

    public int compareByFirstDay(DayGroup dayGroup) {
      // Compares plain ordinals, where Sunday is 0, so here a group starting on Sunday sorts
      // before one starting on Monday, unlike the Monday-first order inside a group.
      return days.get(0).compareTo(dayGroup.days.get(0));
    }
  }

  /**
   * Parallel lists of slot start and end epoch millis. equals and hashCode compare both lists in
   * order, including the date part, so it serves as the map key that groups days with the same
   * slots.
   */
  static class SlotIntervals {
    final ArrayList<Long> starts = new ArrayList<>(3);
    final ArrayList<Long> ends = new ArrayList<>(3);

    void addSlot(TimeSlot slot) {
      starts.add(slot.getStart().getTime());
      ends.add(slot.getEnd().getTime());
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      SlotIntervals that = (SlotIntervals) o;

      if (!starts.equals(that.starts)) return false;
      return ends.equals(that.ends);
    }

    @Override
    public int hashCode() {
      int result = starts.hashCode();
      result = 31 * result + ends.hashCode();
      return result;
    }

    // Two intervals where the first starts exactly where the second ends become one
    public SlotIntervals merge() {
      if (starts.size() != 2) {
        return this;
      }
      // Example: the first slot is 10:00-14:00 and the second is 08:00-10:00; 10:00 equals the
      // second end, so the result is one slot 08:00-14:00. Any other slot count returns this
      // unchanged.
      if (starts.get(0).longValue() == ends.get(1).longValue()) {
        final SlotIntervals slotIntervals = new SlotIntervals();
        TimeSlot timeSlot = new TimeSlot();
        timeSlot.setStart(new Date(starts.get(1)));
        timeSlot.setEnd(new Date(ends.get(0)));
        slotIntervals.addSlot(timeSlot);
        return slotIntervals;
      }
      return this;
    }
  }

  public static class ScheduleFormatter {

    private final Context context;
    /**
     * Reused by formatDay, which changes only its day of week on each call.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    private final DateFormat timeFormat;
    /**
     * Text keyed by id. An id keeps its first result until clearCache, even when later calls pass
     * other schedules.
     */
    private final LongSparseArray<CharSequence> cache = new LongSparseArray<>();

    /**
     * These are set by format or the with* methods and read by buildSchedule, which needs all
     * three to be non-null.
     */
    private DaySchedule[] days;
    private Date from;
    private Date to;

    public ScheduleFormatter(Context ctx) {
      context = ctx;
      // Follows the device's 24-hour setting; the 12-hour pattern appends the AM/PM marker, which
      // appendTimes lowercases.
      timeFormat = android.text.format.DateFormat.is24HourFormat(ctx)
        ? new SimpleDateFormat("HH:mm", Locale.getDefault())
        : new SimpleDateFormat("hh:mma", Locale.getDefault());
    }

    /**
     * Calendar.add on DAY_OF_YEAR keeps the wall-clock time across DST shifts rather than adding a
     * fixed 24 hours.
     */
    public static Date nextDay(Date from) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(from);
      calendar.add(Calendar.DAY_OF_YEAR, 1);
      return calendar.getTime();
    }

    public CharSequence format(Long id, String existent, ScheduleUtils.DaySchedule[] daySchedules) {
      return format(id, existent, daySchedules, null);
    }

    public CharSequence format(Long id, String existent, ScheduleUtils.DaySchedule[] daySchedules, Date from) {
      // A null id skips the cache entirely; a cached id returns at once, whatever text or
      // schedules are passed.
      if (id != null) {
        CharSequence cached = cache.get(id);
        if (cached != null) {
          return cached;
        }
      }

      CharSequence res = existent;
      // Only null or empty existent text triggers computing, and doing so overwrites the
      // formatter's from, to and days as a side effect.
      if (TextUtils.isEmpty(existent)) {
        this.from = from != null ? from : new Date();
        this.to = ScheduleFormatter.nextDay(this.from);
        days = daySchedules;
        OperationsHoursBuilder defaultSchedule = buildDefaultSchedule();
        // An empty schedule is never labelled 24h; build() is only consulted once at least one
        // window exists.
        if (defaultSchedule.getWindows().size() > 0 && defaultSchedule.build().isAllDay()) {
          res = context.getString(R.string.menu_available_24h);
        } else {
          res = describe(daySchedules);
        }
      }

      if (id != null) {
        cache.put(id, res);
      }
      return res;
    }

    public void clearCache() {
      cache.clear();
    }

    public ScheduleFormatter withDays(DaySchedule[] days) {
      this.days = days;
      return this;
    }

    public ScheduleFormatter withFrom(Date from) {
      this.from = from;
      return this;
    }

    public ScheduleFormatter withTo(Date to) {
      this.to = to;
      return this;
    }


    /**
     * Precondition: from, to and days are set and to is not before from. An hourLimit of -1
     * disables the limit; any other value cuts the slots of the day that lands exactly on to.
     */
    public OperationsHoursBuilder buildSchedule(int hourLimit) {
      if (to.before(from)) {
        throw new IllegalArgumentException("End day of working menu time range can't be before start date. END: " + to + ", START: " + from);
      }
      int startDayOfWeek = dayOfWeekOf(from).ordinal();
      OperationsHoursBuilder operationsHabBuilder = new OperationsHoursBuilder(from);
      // Previous weekday, wrapping around: SUN(0) gives SAT(6), and MON(1) gives SUN(0).
      addDayIfFree(days, from, operationsHabBuilder, startDayOfWeek == 0 ? DayOfWeek.values().length - 1 : startDayOfWeek - 1);

      Calendar c = Calendar.getInstance();
      c.setTime(this.from);

      Date toDiscreteDay = c.getTime();
      // The loop walks whole days from from, inclusive of to when they match exactly. Example:
      // from Mon 10:00 and to Tue 10:00 (as format sets it) run daysCount 0 for Mon and 1 for Tue,
      // which equals to.
      for (int daysCount = 0; to.after(toDiscreteDay) || ScheduleFormatter.sameTime(to, toDiscreteDay); daysCount++) {
          int nextDayOfWeek = (startDayOfWeek + daysCount) % DayOfWeek.values().length;
          // Only the final day, which equals to, gets the hour limit; the default schedule passes
          // -1, so every day uses plain slots.
          if (-1 != hourLimit && ScheduleFormatter.sameTime(to, toDiscreteDay)) {
              ScheduleFormatter.addMatchingDay(days, nextDayOfWeek, operationsHabBuilder, daysCount, hourLimit);
          } else {
              ScheduleFormatter.addMatchingDay(days, nextDayOfWeek, operationsHabBuilder, daysCount);
          }
          c.add(Calendar.DAY_OF_YEAR, 1);
          toDiscreteDay = c.getTime();
      }
        operationsHabBuilder.allowOpenEnd();
      return operationsHabBuilder;
    }

    public OperationsHoursBuilder buildDefaultSchedule() {
      return buildSchedule(-1);
    }


    private static boolean sameTime(Date f, Date s) {
      return f.getTime() == s.getTime();
    }

    /**
     * Only the first DaySchedule for that weekday is used; the returned match, or null, is ignored
     * by buildSchedule.
     */
    private static DaySchedule addMatchingDay(DaySchedule[] days, int day, OperationsHoursBuilder builder, int winIdx, int autoLimitHour) {
      for (DaySchedule d : days) {
        if (d.getDay().ordinal() == day) {
          addSlotsAt(builder, winIdx, d, autoLimitHour);
          return d;
        }
      }
      return null;
    }

    private static DaySchedule addMatchingDay(DaySchedule[] days, int day, OperationsHoursBuilder builder, int winIdx) {
      for (DaySchedule d : days) {
        if (d.getDay().ordinal() == day) {
          addSlots(builder, winIdx, d);
          return d;
        }
      }
      return null;
    }

    // Adds the previous day's slots when one of its windows still ends after the start
    private static void addDayIfFree(DaySchedule[] days, Date startOfStay, OperationsHoursBuilder builder, int day) {
      for (DaySchedule d : days) {
        if (d.getDay().ordinal() == day) {
          // The throwaway builder only tests the slots. Only the first DaySchedule for that day is
          // checked, and the method returns after it whether or not slots were added.
          OperationsHoursBuilder tempBuilder = new OperationsHoursBuilder(startOfStay);
          addSlots(tempBuilder, -1, d);
          OperationsHours build = tempBuilder.build();
          for (OperationsHours.Window2 w : build.getWindows()) {
            if (build.getStartTime().before(w.getEnd())) {
              addSlots(builder, -1, d);
              return;
            }
          }
          return;
        }
      }
    }

    private static void addSlotsAt(OperationsHoursBuilder builder, int winIdx, DaySchedule d, int autoLimitHour) {
      // The limit is today's date at autoLimitHour, taken from the current clock rather than from
      // the window's day.
      Date limit = startOfHour(autoLimitHour);
      for (TimeSlot slot : d.getSlots()) {
        // Skipped slots add no window at all; kept slots have their end replaced by what
        // adjustStart returns.
        if (startsWithin(slot, limit)) {
            continue;
        }
        Date adjustedEnd = adjustStart(limit, slot);

        OperationsHours.WindowBuilder wb = builder.startWindowOnDay(winIdx);
        if (!slot.isAvailable()) {
            wb.notSelectable();
        }
        wb.startAtDate(slot.getStart())
          .endAtDate(adjustedEnd)
          .withInterval(slot.getMinutes(), TimeUnit.MINUTES)
          .build();

      }
    }

    /**
     * Returns the end to use for a slot under the limit. A full-day slot, whose end minus one day
     * is within SLACK_MILLIS of its start, gets the limit. Otherwise the end's hour is compared
     * with the start and limit hours. For a limit of 17:00: 09:00-17:30 gives 17:00 (equal hours,
     * truncated end), 09:00-15:30 keeps 15:30, 09:00-20:00 gives 17:00, and 22:00-02:00 crosses
     * midnight and gives 17:00.
     */
    private static Date adjustStart(Date limit, TimeSlot slot) {
      Date finish = slot.getEnd();
      Date start = slot.getStart();

      Calendar c = Calendar.getInstance();
      c.setTime(finish);
      c.add(Calendar.DAY_OF_YEAR, -1);

      if (Math.abs(c.getTime().getTime() - start.getTime()) <= OperationsHours.SLACK_MILLIS) {
          return limit;
      }

      c.setTime(finish);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);

      Date normalizedFinish = c.getTime();

      c.setTime(start);
      int startHour = c.get(Calendar.HOUR_OF_DAY);
      c.setTime(normalizedFinish);

      boolean afterLimit = startHour > c.get(Calendar.HOUR_OF_DAY);

      if (!afterLimit) {
        c.setTime(normalizedFinish);
        int slotFinish = c.get(Calendar.HOUR_OF_DAY);
        c.setTime(limit);
        int limitHour = c.get(Calendar.HOUR_OF_DAY);
        // A limit hour of 0, meaning midnight two days ahead, accepts any finish hour, and the
        // original end is kept.
        boolean finishDayOrAfter = limitHour == 0 || slotFinish <= limitHour;
        if (finishDayOrAfter) {
          return limitHour != 0 && slotFinish == limitHour ? normalizedFinish : finish;
        }
      }

      return limit;
    }

    /**
     * True means the slot is skipped: it starts at or after the limit, or has fewer whole minutes
     * than its interval before it. Example: start 16:45, interval 30, limit 17:00 gives 15 < 30,
     * so it is skipped. toMinutes truncates, so 29.9 minutes counts as 29.
     */
    private static boolean startsWithin(TimeSlot slot, Date limit) {
      Date start = slot.getStart();
      if (!start.before(limit)) {
        return true;
      }

      int min = slot.getMinutes();
      if (TimeUnit.MILLISECONDS.toMinutes(limit.getTime() - start.getTime()) < min) {
        return true;
      }
      return false;
    }

    /**
     * Today at the given hour with minutes zeroed. Both 0 and 24 give midnight two days later; for
     * example, a call on Monday yields Wednesday 00:00.
     */
    private static Date startOfHour(int autoLimitHour) {
      Calendar c = Calendar.getInstance();
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      if (autoLimitHour == 0 || autoLimitHour == 24) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.add(Calendar.DAY_OF_YEAR, 2);
      } else {
        c.set(Calendar.HOUR_OF_DAY, autoLimitHour);

      }
      return c.getTime();
    }

    /**
     * Adds one window per slot, in array order, at the given day index, using the slot's own start
     * and end.
     */
    private static void addSlots(OperationsHoursBuilder builder, int winIdx, DaySchedule d) {
      for (TimeSlot slot : d.getSlots()) {
        OperationsHours.WindowBuilder wb = builder.startWindowOnDay(winIdx);
        if (!slot.isAvailable()) {
            wb.notSelectable();
        }
        wb.startAtDate(slot.getStart())
          .endAtDate(slot.getEnd())
          .withInterval(slot.getMinutes(), TimeUnit.MINUTES)
          .build();
      }
    }

    private static DayOfWeek dayOfWeekOf(Date from) {
      Calendar c = Calendar.getInstance();
      c.setTime(from);
      // DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so subtracting one indexes the enum
      // directly.
      int ist = c.get(Calendar.DAY_OF_WEEK) - 1;
      return DayOfWeek.values()[ist];
    }

    private CharSequence describe(ScheduleUtils.DaySchedule[] days) {
      // Days with equal SlotIntervals share one DayGroup, so each map entry is one line of output.
      ArrayMap<SlotIntervals, DayGroup> map = new ArrayMap<>();

      for (DaySchedule day : days) {
        SlotIntervals i = new SlotIntervals();
        for (TimeSlot slot : day.getSlots()) {
          i.addSlot(slot);
        }
        DayGroup group = map.get(i);
        if (group == null) {
          group = new DayGroup(i);
          map.put(i, group);
        }

        group.addDay(day.getDay());
      }

      SpannableStringBuilder sb = new SpannableStringBuilder();
      final int sz = map.size();
      // Seven schedules sharing one interval list print only the times, without day names; addDay
      // has already rejected a repeated day within that group.
      if (sz == 1 && days.length == DayOfWeek.values().length) {
        SlotIntervals ints = map.keyAt(0);
        appendTimes(ints.merge(), sb);
      } else {
      ArrayList<DayGroup> groups = new ArrayList<>(sz);
      for (int i = 0; i < sz; i++) {
        DayGroup group = map.valueAt(i);
        // Insertion sort by compareTo; when an equal key is found, its index is reused as the
        // insertion point.
        int idx = Collections.binarySearch(groups, group);
        if (idx < 0) {
            idx = -idx - 1;
        }
        groups.add(idx, group);
      }
      for (DayGroup group : groups) {
        List<DayOfWeek> gds = group.days;
        if (gds.size() == 1) {
            sb.append(formatDay(gds.get(0)));
        } else {
          boolean contiguous = true;
          for (int i = 1; i < gds.size(); i++) {
            // Consecutive check with wrap: (SAT 6 + 1) % 7 = 0 = SUN, so [SAT, SUN] counts as a
            // range, and so does [MON, TUE, WED]. Any gap prints the days comma-separated instead.
            boolean thisId = (gds.get(i - 1).ordinal() + 1) % DayOfWeek.values().length == gds.get(i).ordinal();
            if (!thisId) {
                contiguous = false;
                break;
            }
          }
          if (contiguous) {
              // A contiguous group prints only its first and last day through the schedule_days
              // string.
              sb.append(context.getString(R.string.schedule_days, formatDay(gds.get(0)), formatDay(gds.get(gds.size() - 1))));
          } else {
            for (int i = 0; i < gds.size(); i++) {
              sb.append(formatDay(gds.get(i)));
              if (i != gds.size() - 1) {
                  sb.append(", ");
              }
            }
          }
        }
        sb.append(" ");
        appendTimes(group.intervals.merge(), sb);
        sb.append("\n");
      }
      // Drops the newline left after the last group.
      if (sb.length() > 0) {
        sb.delete(sb.length() - 1, sb.length());
      }
      }
      return sb;
    }

    private String formatDay(DayOfWeek d) {
      // Moves the shared calendar to that weekday within its current week; only the abbreviated
      // day name from "EEE" is used.
      calendar.set(Calendar.DAY_OF_WEEK, d.ordinal() + 1);
      return dayFormat.format(calendar.getTime());
    }

    private void appendTimes(SlotIntervals intervals, SpannableStringBuilder sb) {
      final int sz = intervals.starts.size();

      // A single interval whose end is at or after its start by no more than SLACK_MILLIS, such as
      // both at midnight of the same date, is shown as the 24-hour label.
      if (sz == 1 && intervals.ends.get(0) >= intervals.starts.get(0) && (intervals.ends.get(0) - intervals.starts.get(0) <= OperationsHours.SLACK_MILLIS)) {
        sb.append(context.getText(R.string.menu_available_24h));
        return;
      }
      for (int j = 0; j < sz; j++) {
        sb.append(context.getString(R.string.schedule_time,
          timeFormat.format(intervals.starts.get(j)).toLowerCase(Locale.getDefault()),
          timeFormat.format(intervals.ends.get(j)).toLowerCase(Locale.getDefault())))
        .append(", ");
      }
      // Removes the trailing ", "; with no intervals nothing was appended, so nothing is removed.
      if (sz > 0) {
          sb.delete(sb.length() - 2, sb.length());
      }
    }
  }
}
