/*
 * Turns a cursor of menu rows into Menu2 objects and loads each menu's weekly schedule with one
 * extra query. For each menu it then picks the next delivery window relative to a fixed reference
 * date. parseMenus drives the flow: readMenu maps each menu row, readDaySchedule groups schedule
 * rows into days, and scheduleMenu chooses today's next open window or the first window of a later
 * day. scheduleMenu also stores the chosen start and stop as a TimeSlot in timeCacheByMenuId.
 * menuComparator reads that cache, so menus can be sorted by delivery time only after the same
 * factory has scheduled them.
 */
package com.allatro.roomservice.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.api.v1.menu.DayOfWeek;
import com.allatro.api.v1.menu.DaySchedule;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.ScheduleWindow;
import com.allatro.commons.io.IoUtils;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.Authority;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/**
 * Creates menus from cursor, takes into account current time.
 */
public class MenuFactory implements com.stanfy.enroscar.a.a.g {

  /** Start of the day. */
  private static final LocalTime START_OF_DAY = LocalTime.MIN;

  /** End of a day. */
  private static final LocalTime END_OF_DAY = LocalTime.MAX;

  /** Provides proper windows order. */
  private static final Comparator<ScheduleWindow> WINDOW_ORDER = new Comparator<ScheduleWindow>() {

    // Orders windows by start time and breaks ties by stop time. For example, 09:00–11:00 comes
    // before 09:00–12:00, and both come before 10:00–10:30.
    @Override
    public int compare(final ScheduleWindow lhs, final ScheduleWindow rhs) {
      final int startTime = lhs.getStartTime().compareTo(rhs.getStartTime());
      if (startTime != 0) {
        return startTime;
      }
      return lhs.getStopTime().compareTo(rhs.getStopTime());
    }
  };

  /** Provides time of menu delivery. */
  private final LongSparseArray<TimeSlot> timeCacheByMenuId = new LongSparseArray<TimeSlot>();

  /** Menus comparator, used when fixed order is off. */
  private final Comparator<Menu2> menuComparator = new Comparator<Menu2>() {
    // A menu with no cached slot, such as one that had no schedule rows, compares equal to every
    // other menu. Otherwise the earlier delivery start sorts first.
    @Override
    public int compare(final Menu2 lhs, final Menu2 rhs) {
      final TimeSlot leftTimeSlot = timeCacheByMenuId.get(lhs.getInternalId());
      final TimeSlot rightTimeSlot = timeCacheByMenuId.get(rhs.getInternalId());
      if (leftTimeSlot == null || rightTimeSlot == null) {
        return 0;
      }

      final int timeCompare = leftTimeSlot.getTime().compareTo(rightTimeSlot.getTime());
      if (timeCompare != 0) {
        return timeCompare;
      }
      // If start times are equals we compare end times.
      return leftTimeSlot.getMaxTime().compareTo(rightTimeSlot.getMaxTime());
    }
  };

  /** Context with access to resources. */
  private final Context context;
  /** Content resolver for internal loading. */
  private final ContentResolver contentResolver;
  /** Date to perform calculations for. */
  private final java.util.Date date;

  /**
   * Delegates to parseMenus, so the factory can be used wherever the implemented interface is
   * expected.
   */
  @Override
  public Object b(final Cursor cursor) {
    return parseMenus(cursor);
  }

  /**
   * Initializes the factory.
   * @param context context
   * @param date date to perform calculations against
   */
  public MenuFactory(final Context context, final java.util.Date date) {
    // The context is kept as passed in. It is used later for the schedule query and for the
    // fixed-order lookup.
    this.context = context;
    this.contentResolver = context.getContentResolver();
    this.date = date;
  }

  /**
   * Initializes the factory.
   * @param context context
   */
  public MenuFactory(final Context context) {
    // The reference time is fixed when the factory is built, not when parseMenus runs, so a reused
    // factory keeps scheduling against its creation time.
    this(context, new java.util.Date());
  }

  // API

  /**
   * Extract data from a cursor positioned at the first record.
   * @param cursor cursor
   * @return menu list
   */
  public List<Menu2> parseMenus(final Cursor cursor) {
    // Menus are keyed by internal id so that schedule rows, which carry menu_id, can be matched
    // back to their menu.
    final androidx.collection.ArrayMap<Long, Menu2> idMap = new androidx.collection.ArrayMap<Long, Menu2>();

    // Extracting menu ids that we need to load the schedule for.
    final StringBuilder sbIds = new StringBuilder();

    // Works with a cursor that is either before its first row or already on a row. An empty cursor
    // reports isAfterLast, skips the loop and yields an empty list.
    if (cursor.isBeforeFirst()) {
      cursor.moveToFirst();
    }
    if (!cursor.isAfterLast()) {
      do {
        final Menu2 m = readMenu(cursor);
        idMap.put(m.getInternalId(), m);

        sbIds.append(m.getInternalId());
        sbIds.append(",");
      } while (cursor.moveToNext());
    }

    if (!idMap.isEmpty()) {
      // Each id was followed by a comma, so ids 3 and 7 build "3,7," and trimming gives "3,7" for
      // the IN clause. The isEmpty check guarantees at least one id was appended.
      sbIds.delete(sbIds.length() - 1, sbIds.length());
      // Sorting by menu_id then day is required. readDaySchedule consumes consecutive rows of one
      // menu and day, and the loop below detects a change of menu only between consecutive rows.
      final Cursor cursorSchedule = contentResolver.query(
          Authority.Schedule.getScheduleUri(),
          Authority.Schedule.columns,
          "menu_id IN (" + sbIds + ")", null,
          "menu_id,day,start_time,stop_time");
      try {

        // to perform proper start-stop time evaluation we need a time formatter and the current time
        final org.threeten.bp.format.DateTimeFormatter dtf = timeFormatter();
        // The reference date is viewed in the device's default time zone, so the weekday and time
        // of day used for scheduling are local.
        final ZonedDateTime now = org.threeten.bp.Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault());

        // initialize a list
        final List<DaySchedule> schedule = new ArrayList<DaySchedule>(6);
        if (cursorSchedule != null && cursorSchedule.moveToFirst()) {
          final int indexMenuId = cursorSchedule.getColumnIndex("menu_id");
          // -1 marks that no menu group has started yet.
          long currentMenuId = -1;
          do {
            if (currentMenuId == -1) {
              currentMenuId = cursorSchedule.getLong(indexMenuId);
            }
            // readDaySchedule moves the cursor past every row of this day. It leaves the cursor on
            // the first row of the next day or menu, or after the last row.
            schedule.add(readDaySchedule(cursorSchedule, dtf));
            // When the cursor has run out, or the next row belongs to another menu, the days
            // collected so far form this menu's whole schedule. The isAfterLast test comes first
            // so getLong is not called past the end.
            if (cursorSchedule.isAfterLast()
                || currentMenuId != cursorSchedule.getLong(indexMenuId)) {

              // go to the next menu of the cursor
              final Menu2 menu = idMap.get(currentMenuId);
              // The next menu's id is taken now, so the following iteration starts a new group.
              if (!cursorSchedule.isAfterLast()) {
                currentMenuId = cursorSchedule.getLong(indexMenuId);
              }
              final DaySchedule[] a = new DaySchedule[schedule.size()];
              menu.setSchedule(schedule.toArray(a));
              scheduleMenu(menu, now);
              // A menu left without either time aborts the whole parse with an exception rather
              // than being dropped from the result.
              if (menu.getStartTime() == null || menu.getStopTime() == null) {
                throw new IllegalStateException("Menu [" + menu.getMenuId()
                    + "] has no delivery time set");
              }
              // The list can be reused because toArray already copied its contents into the array
              // given to setSchedule.
              schedule.clear();
            }

          } while (!cursorSchedule.isAfterLast());
        }

      } finally {
        IoUtils.closeCursor(cursorSchedule);
      }
    }

    // Without the sort below, the list follows ArrayMap's key-hash order, not the cursor's row
    // order.
    final ArrayList<Menu2> result = new ArrayList<Menu2>(idMap.values());

    // Sort by delivery time unless the order is fixed
    if (isFixedOrder(context)) {
      Collections.sort(result, menuComparator);
    }

    return result;
  }

  // calculations

  private void scheduleMenu(final Menu2 menu, final ZonedDateTime now) {

    if (menu.getSchedule() == null) {
      final IllegalStateException exception = new IllegalStateException("No schedule for menu " + menu);
      Log.e("Menu Factory", "", exception);
      throw exception;
    }
    if (menu.getSchedule().length == 0) {
      final IllegalStateException exception = new IllegalStateException("Menu schedule must include at least one day but was empty.");
      Log.e("Menu Factory", "", exception);
      throw exception;
    }

    // Converts the ISO weekday (1 for Monday through 7 for Sunday) to an ordinal of the app's
    // DayOfWeek by taking it modulo the enum's size. With seven values, Sunday maps to 0 and
    // Monday to 1.
    final int currentDay = org.threeten.bp.DayOfWeek.from(now).getValue() % DayOfWeek.values().length;

    final LocalTime currentTime = now.toLocalTime();

    // Stays empty when no DaySchedule matches today. Only the first matching day is used.
    ScheduleWindow[] windows = new ScheduleWindow[0];
    for (final DaySchedule day : menu.getSchedule()) {
      if (day.getDay().ordinal() == currentDay) {
        windows = day.getWindows();
        break;
      }
    }

    // Windows are sorted by start, so this takes the earliest window that has not yet ended,
    // including one already open. Example: at 12:00 with windows 08:00–11:00 and 11:30–14:00, the
    // second is chosen because its stop is later.
    for (final ScheduleWindow window : windows) {
      final LocalTime start = window.getStartTime();
      final LocalTime stop = window.getStopTime();
      if (start.isAfter(currentTime) || stop.isAfter(currentTime)) {
        menu.setStartTime(start);
        menu.setStopTime(stop);

        // The cached slot uses today's date with the window's start time.
        this.timeCacheByMenuId.put(menu.getInternalId(), buildTimeCache(menu, now));
        return;
      }
    }

    // Searches forward from tomorrow for the first later day that has a DaySchedule. On a match,
    // nextDay is set to currentDay - 1, so the increment below makes it equal currentDay and ends
    // the loop. shift counts the days ahead. Example: today at ordinal 2 and the next scheduled
    // day at 4. The first pass finds nothing and raises shift to 2, the second pass matches, so
    // the window lands two days ahead.
    int nextDay = (currentDay + 1) % DayOfWeek.values().length;
    ScheduleWindow[] nextWindows = new ScheduleWindow[0];
    int shift = 1;
    do {
      for (final DaySchedule day : menu.getSchedule()) {
        if (day.getDay().ordinal() == nextDay) {
          nextWindows = day.getWindows();
          nextDay = currentDay - 1;
          break;
        }
      }
      nextDay = (nextDay + 1) % DayOfWeek.values().length;
      if (nextWindows.length == 0) {
        shift++;
      }
    } while (nextDay != currentDay);

    // If no later day has a window, today's first window is reused. After a full pass without a
    // match, shift equals the enum's size, so the slot lands that many days later (seven with
    // seven values). A menu with no window on any day is an error.
    if (nextWindows.length == 0) {
      if (windows.length == 0) {
        throw new IllegalStateException("DaySchedule doesn't have working windows. Menu = "+ menu);
      }
      applyWindow(now, menu, windows[0], shift);
    } else {
      applyWindow(now, menu, nextWindows[0], shift);
    }
  }

  private void applyWindow(final ZonedDateTime now, final Menu2 menu, final ScheduleWindow window, final int shift) {
    // Copies the window's times onto the menu and caches a slot on the date shift days after now,
    // at the window's start time.
    menu.setStartTime(window.getStartTime());
    menu.setStopTime(window.getStopTime());

    this.timeCacheByMenuId.put(menu.getInternalId(), buildTimeCache(menu, now.plusDays(shift)));
  }

  private static TimeSlot buildTimeCache(final Menu2 menu, final ZonedDateTime now) {
    // now.with(startTime) keeps now's date and zone and replaces only the time of day. The slot
    // length is stop minus start, so 11:00 to 14:30 gives 12,600,000 ms.
    return TimeSlot.flexible(
        new Date(now.with(menu.getStartTime()).toInstant().toEpochMilli()),
        org.threeten.bp.Duration.between(menu.getStartTime(), menu.getStopTime()).toMillis(),
        TimeUnit.MILLISECONDS);
  }

  // utils

  /**
   * @param c context
   * @return true if menus need to be sorted, false otherwise
   */
  private static boolean isFixedOrder(final Context c) {
    // The restaurant row is matched by the selected restaurant's server_id. This returns true,
    // which means sort, when none is selected, there is no row, or fixed_order is 0. Any other
    // value keeps the stored order.
    final String serverId = RoomServiceHolder.getInstance().getRoomService().getRestaurantServerId();

    // get fixed order setting from db
    Integer isOrderFixed = null;

    if (serverId != null) {
      Cursor result = null;
      try {
        result = c.getContentResolver().query(
            Authority.Restaurant.getRestaurantsUri(),
            new String[] {"fixed_order"},
            "server_id = ?",
            new String[] {serverId}, null);

        if (result != null && result.moveToFirst()) {
          isOrderFixed = result.getInt(result
            .getColumnIndexOrThrow("fixed_order"));
        }
      } finally {
        IoUtils.closeCursor(result);
      }
    }
    return isOrderFixed == null || isOrderFixed == 0;
  }

  private static DaySchedule readDaySchedule(final Cursor c, final org.threeten.bp.format.DateTimeFormatter timeFormatter) {
    final DaySchedule s = new DaySchedule();
    // Columns are read by position from the schedule projection: 0 menu id, 1 day ordinal, 2
    // immediate flag, 3 start, 4 stop, 5 interval. The day value indexes DayOfWeek.values()
    // directly, so a value outside its range throws.
    s.setDay(DayOfWeek.values()[c.getInt(1)]);

    // key = startH * 10000000 + startM * 100000 + stopH * 1000 + stopM * 10 + immediate
    final SparseArray<ScheduleWindow> windows = new SparseArray<ScheduleWindow>(3);
    final int day = s.getDay().ordinal();
    final long menuId = c.getLong(0);
    // Consumes rows until the day or the menu changes or the cursor ends, which leaves the cursor
    // where parseMenus expects the next group.
    do {
      final ScheduleWindow w = new ScheduleWindow();
      w.setInterval(c.getInt(5));
      w.setImmediateOption(c.getInt(2) == 1);
      try {
        // Start or stop text that fails to parse falls back to 00:00 or to 23:59:59.999999999,
        // widening the window to the edge of the day.
        w.setStartTime(LocalTime.parse(c.getString(3), timeFormatter));
      } catch (org.threeten.bp.format.DateTimeParseException e) {
        w.setStartTime(START_OF_DAY);
      }
      try {
        w.setStopTime(LocalTime.parse(c.getString(4), timeFormatter));
      } catch (org.threeten.bp.format.DateTimeParseException e) {
        w.setStopTime(END_OF_DAY);
      }
      // SparseArray.append replaces an entry whose key already exists, so two rows with the same
      // start, stop and immediate flag collapse into the later one. Example: 09:30 to 11:45,
      // immediate, gives 90,000,000 + 3,000,000 + 11,000 + 450 + 1 = 93,011,451.
      windows.append(
          w.getStartTime().getHour() * 10000000 + w.getStartTime().getMinute() * 100000 +
          w.getStopTime().getHour() * 1000 + w.getStopTime().getMinute() * 10 +
          (w.getImmediateOption() ? 1 : 0)
          , w);
    } while (c.moveToNext() && c.getInt(1) == day && c.getLong(0) == menuId);
    s.setWindows(new ScheduleWindow[windows.size()]);
    for (int i = 0; i < windows.size(); i++) {
      s.getWindows()[i] = windows.valueAt(i);
    }
    // Leaves the windows in the order scheduleMenu relies on: earliest start first, then earliest
    // stop.
    Arrays.sort(s.getWindows(), WINDOW_ORDER);
    return s;
  }

  // cursor parsing

  private static Menu2 readMenu(final Cursor c) {
    // Columns are looked up by name, so any menu projection that contains them works; a missing
    // column gives index -1.
    final int idIndex = c.getColumnIndex("_id");
    final int nameIndex = c.getColumnIndex("name");
    final int descriptionIndex = c.getColumnIndex("description");
    final int serverIdIndex = c.getColumnIndex("server_id");
    final int hoursLabelIndex = c.getColumnIndex("hours_label");
    final int startDateIndex = c.getColumnIndex("start_date");
    final int endDateIndex = c.getColumnIndex("end_date");
    final int viewOnlyIndex = c.getColumnIndex("view_only");
    final int salesTaxIndex = c.getColumnIndex("sales_tax");

    final Menu2 res = new Menu2();
    res.setInternalId(c.getLong(idIndex));
    res.setName(c.getString(nameIndex));
    res.setDescription(c.getString(descriptionIndex));
    res.setMenuId(c.getString(serverIdIndex));
    res.setHoursLabel(c.getString(hoursLabelIndex));
    // start_date and end_date are stored as day counts and kept as Durations of that many days.
    res.setStartDate(org.threeten.bp.Duration.ofDays(c.getInt(startDateIndex)));
    res.setEndDate(org.threeten.bp.Duration.ofDays(c.getInt(endDateIndex)));
    res.setViewOnly(c.getInt(viewOnlyIndex) == 1);
    // A NULL sales_tax stays null instead of becoming 0, so a missing rate can be told apart from
    // a zero rate.
    res.setSalesTax(c.isNull(salesTaxIndex) ? null : c.getFloat(salesTaxIndex));

    return res;
  }

  /**
   * Parses 24-hour HH:mm text such as 07:05 or 18:30. A new formatter is built on each call.
   */
  public static org.threeten.bp.format.DateTimeFormatter timeFormatter() {
    return org.threeten.bp.format.DateTimeFormatter.ofPattern("HH:mm", Locale.US).withZone(ZoneId.systemDefault());
  }

}
