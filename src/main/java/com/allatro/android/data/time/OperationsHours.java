package com.allatro.android.data.time;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Corresponds to the operating hours of an operating status day.
 */
public final class OperationsHours {

    /**
     * Length of a day in millis.
     */
    private static final long DAY_MILLIS = TimeUnit.HOURS.toMillis(24);

    /**
     * A small range in millis used during rounding.
     */
    static final long SLACK_MILLIS = TimeUnit.MINUTES.toMillis(3);

    /**
     * The timeline of windows.
     */
    private final Window2[] windows;

    /**
     * Calendar used for all the calculations; shared with the builder.
     */
    private final Calendar calendar;

    /**
     * Start time from the builder. isOpenAt returns false for any moment before it.
     */
    private final long startMillis;

    /**
     * When true, the cursor stops at the end of the last window instead of at a boundary about one
     * day out.
     */
    final boolean openEnded;

    /**
     * The builder passes its windows already sorted by start, and they must stay that way. The
     * calendar is the builder's own instance, so both share its state and time zone.
     */
    OperationsHours(Calendar calendar, long startMillis, Window2[] windows, boolean openEnded) {
        this.calendar = calendar;
        this.startMillis = startMillis;
        this.windows = windows;
        this.openEnded = openEnded;
    }

    /**
     * Adds calendar days rather than 24h of millis, so on a daylight-saving change the wall-clock
     * time is kept. The shared calendar is overwritten.
     */
    static long addDays(Calendar calendar, long t, int days) {
        calendar.setTimeInMillis(t);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Narrows millis to int. Window intervals fit because WindowBuilder.build rejects any interval
     * above Integer.MAX_VALUE.
     */
    static long addMillis(Calendar calendar, long t, long millis) {
        calendar.setTimeInMillis(t);
        calendar.add(Calendar.MILLISECOND, (int) millis);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight of the day of time, in the calendar's time zone. The calendar is left at that
     * moment.
     */
    static long startOfDay(Calendar calendar, long time) {
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Only used for toString and exception messages. Locale.US keeps the digits stable whatever
     * the device locale is.
     */
    static String formatRange(long start, long end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        StringBuilder b = new StringBuilder();
        b.append('[').append(sdf.format(start)).append("] - [").append(sdf.format(end)).append(']');
        return b.toString();
    }

    static String formatTimestamp(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-HH-mm", Locale.US);
        StringBuilder b = new StringBuilder();
        b.append(sdf.format(millis));
        return b.toString();
    }

    /**
     * getBestDateTimePattern needs API 18 and is only called behind the SDK check, so older
     * devices keep the raw 12h/24h pattern.
     */
    @SuppressLint("NewApi")
    static String timePattern(Context context) {
        String pattern;
        if (DateFormat.is24HourFormat(context)) {
            pattern = "HH:mm";
        } else {
            pattern = "hh:mm a";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String bestPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern);
            return bestPattern != null ? bestPattern : pattern;
        }
        return pattern;
    }

    /**
     * Returns a fixed-size list view of the configured windows.
     */
    public List<Window2> getWindows() {
        return Arrays.asList(windows);
    }

    /**
     * @return the shortest interval of any of the {@link #windows}.
     */
    public long getMinInterval(TimeUnit unit) {
        // The builder never produces an empty array. With no windows the result would be
        // Long.MAX_VALUE converted to unit.
        long interval = Long.MAX_VALUE;
        for (Window2 window : windows) {
            if (interval > window.interval) {
                interval = window.interval;
            }
        }
        return unit.convert(interval, TimeUnit.MILLISECONDS);
    }

    /**
     * @return the start time these operations hours were built from.
     */
    public Date getStartTime() {
        return new Date(startMillis);
    }

    /**
     * An operation hours reflecting 24-hours availability.
     */
    public boolean isAllDay() {
        // Either one window, or two windows that both cover a full day, count as 24-hour
        // availability.
        return (windows.length == 1 && coversDay(0)
                || (windows.length == 2 && coversDay(0) && coversDay(1)));
    }

    private boolean coversDay(int index) {
        Window2 w = windows[index];
        // SLACK_MILLIS lets a window count as a full day when it is up to 3 minutes short. For
        // example, 00:00–23:58 is 23h58m, which is at least 23h57m.
        return (w.end - w.start) >= DAY_MILLIS - SLACK_MILLIS;
    }

    public boolean isOpenAt(long millisUtc) {
        // Nothing is open before the start time, even when the hours are all-day.
        if (millisUtc < startMillis) {
            return false;
        }
        if (isAllDay()) {
            return true;
        }

        for (Window2 window : windows) {
            if (millisUtc >= window.start && millisUtc < window.end) {
                return window.selectable;
            }
        }

        return false;
    }

    /**
     * The first interval-sized range aligned to the window start that begins at or after time.
     */
    public TimeInterval rangeAt(Date time) {
        return new SlotCursor(time.getTime(), 0, true).currentRange();
    }

    /**
     * A slot is clean only when producing it neither moved to another window nor ran past the
     * window end.
     */
    private static boolean isClean(SlotCursor cursor) {
        return !cursor.rolledOver && !cursor.truncated;
    }

    /**
     * @param time the start of the range.
     * @return timeline of {@link TimeSlot}s starting at {@code time}.
     */
    public TimeSlot[] getSlots(Date time) {
        long fromMillis = time.getTime();
        SlotCursor cursor = new SlotCursor(fromMillis, 0, true);
        List<TimeSlot> slots = new ArrayList<>();
        boolean isAllDay = isAllDay();
        long millis;
        while ((millis = cursor.next()) != Long.MIN_VALUE) {
            if (isAllDay && cursor.rolledOver) {
                // Skip slots produced while rolling over to the next window.
                continue;
            }
            // Day equality uses the shared calendar's time zone, measured against the requested
            // start rather than the previous slot.
            slots.add(new TimeSlot(millis, isClean(cursor), isSameDay(fromMillis, millis)));
        }
        return slots.toArray(new TimeSlot[slots.size()]);
    }


    /**
     * Generates selectable slots truncated to full hours, starting from {@code time}.
     */
    public TimeSlot[] getHourlySlots(Date time, boolean previousHours) {
        long fromMillis = time.getTime();
        // Hourly cursor.
        SlotCursor cursor = new SlotCursor(fromMillis, TimeUnit.HOURS.toMillis(1), false);
        List<TimeSlot> slots = new ArrayList<>();
        long millis;
        while ((millis = cursor.next()) != Long.MIN_VALUE) {
            // truncateToHour works on whatever the calendar holds, so the slot must be loaded
            // first.
            calendar.setTimeInMillis(millis);

            truncateToHour();
            // With previousHours false, an hour truncated to before time is dropped. For example,
            // from 10:20 a slot at 10:20 becomes 10:00 and is skipped, while 11:20 becomes 11:00
            // and is kept.
            if (!previousHours && calendar.getTime().before(time)) {
                continue;
            }
            millis = calendar.getTimeInMillis();
            // Hourly slots are always marked selectable.
            slots.add(new TimeSlot(millis, true, isSameDay(fromMillis, millis)));
        }
        return slots.toArray(new TimeSlot[slots.size()]);
    }

    /**
     * Collects slots starting at {@code time} up to and including the first slot whose
     * full hour lies after {@code time}.
     */
    public TimeSlot[] getSlotsOfDay(Date time) {
        calendar.setTime(time);
        truncateToHour();
        long fromMillis = time.getTime();
        SlotCursor cursor = new SlotCursor(fromMillis, 0, true);
        List<TimeSlot> slots = new ArrayList<>();
        long millis;
        // With a 30-minute interval from 10:20, this yields 10:30 (hour 10:00, not after 10:20, so
        // it continues) and 11:00 (hour after 10:20, so it stops after adding it).
        while ((millis = cursor.next()) != Long.MIN_VALUE) {
            slots.add(new TimeSlot(millis, isClean(cursor), isSameDay(fromMillis, millis)));
            calendar.setTimeInMillis(millis);
            truncateToHour();
            if (fromMillis >= calendar.getTimeInMillis()) {
                // Continue while the slot's full hour is not after the start.
                continue;
            }
            break;
        }
        return slots.toArray(new TimeSlot[slots.size()]);
    }

    public long getSpanAt(Date time) {
        // Length of the first slot at or after time. For example, a 30-minute interval gives
        // 1,800,000.
        SlotCursor cursor = new SlotCursor(time.getTime(), 0, true);
        long first = cursor.next();
        long second = cursor.next();
        return second - first;
    }

    /**
     * Compares the calendar date in the shared calendar's time zone. The calendar is left at
     * secondMillis.
     */
    private boolean isSameDay(long firstMillis, long secondMillis) {
        calendar.setTimeInMillis(firstMillis);
        int firstDay = calendar.get(Calendar.DAY_OF_MONTH);
        int firstMonth = calendar.get(Calendar.MONTH);
        int firstYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(secondMillis);
        return firstDay == calendar.get(Calendar.DAY_OF_MONTH)
                && firstMonth == calendar.get(Calendar.MONTH)
                && firstYear == calendar.get(Calendar.YEAR);
    }

    /**
     * Clears minutes, seconds and millis but keeps the hour and date. Callers must set the
     * calendar first.
     */
    private void truncateToHour() {
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public String toString() {
        Object[] object = {formatTimestamp(startMillis), Arrays.toString(windows)};
        return String.format("{OperationsHours at %s: %s}", object);
    }

    /**
     * A repeating activity window.
     */
    public static class Window2 {
        /**
         * start, end and limit are absolute millis. After WindowBuilder.build, end is always later
         * than start, and limit holds the base day's midnight.
         */
        private final long start;
        private final long end;
        private final long interval;
        private final long limit;
        private final boolean selectable;

        Window2(long start, long end, long interval, long limit) {
            this(start, end, interval, limit, true);
        }

        Window2(long start, long end, long interval, long limit, boolean selectable) {
            this.start = start;
            this.end = end;
            this.interval = interval;
            this.limit = limit;
            this.selectable = selectable;
        }

        public Date getStart() {
            return new Date(start);
        }

        public Date getEnd() {
            return new Date(end);
        }

        public boolean isSelectable() {
            return selectable;
        }

        /**
         * @return new window shifted for one day.
         */
        Window2 shiftOneDay(Calendar calendar) {
            // The four-argument constructor is used here, so the shifted window is created with
            // selectable set to true.
            return new Window2(
                    addDays(calendar, start, 1),
                    addDays(calendar, end, 1),
                    interval,
                    addDays(calendar, limit, 1));
        }

        @Override
        public String toString() {
            return "[" + formatRange(start, end) + " / " + interval + "]";
        }
    }

    public static final class WindowBuilder {

        /**
         * Long.MIN_VALUE below marks "not set yet". build() rejects it.
         */
        private final OperationsHoursBuilder owner;
        private final long baseTime;
        private long start = Long.MIN_VALUE;
        private long end = Long.MIN_VALUE;
        private long interval = Long.MIN_VALUE;
        private boolean selectable = true;

        WindowBuilder(OperationsHoursBuilder owner, long baseTime) {
            this.owner = owner;
            this.baseTime = baseTime;
        }

        /**
         * Keeps only the hour, minute and second of millis, read in the calendar's zone, and
         * places them on the base day with millis cleared. For example, base Mar 5 00:00 with Jan
         * 1 09:15:30.250 gives Mar 5 09:15:30.000.
         */
        private long alignToBase(long millis) {
            Calendar calendar = owner.calendar;
            calendar.setTimeInMillis(millis);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            calendar.setTimeInMillis(baseTime);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }

        /**
         * Sets both the start and the end to the base time.
         */
        public WindowBuilder startAndEndAtBase() {
            // Equal start and end makes build() turn this into an all-day window.
            start = alignToBase(baseTime);
            end = alignToBase(baseTime);
            return this;
        }

        /**
         * Defines the window's start time. The actual date and time for this window, however,
         * will be aligned to it's base time, retaining only the time of day.
         */
        public WindowBuilder startAt(long time) {
            start = alignToBase(time);
            return this;
        }

        /**
         * Defines the window's end time. The actual date and time for this window, however,
         * will be aligned to it's base time, retaining only the time of day.
         */
        public WindowBuilder endAt(long time) {
            end = alignToBase(time);
            return this;
        }

        /**
         * Marks the duration defined by this builder as "non selectable".
         */
        public WindowBuilder notSelectable() {
            selectable = false;
            return this;
        }

        /**
         * @return {@link #startAt(long) startAt(timestamp.getTime())}.
         */
        public WindowBuilder startAtDate(Date timestamp) {
            return startAt(timestamp.getTime());
        }

        /**
         * @return {@link #endAt(long) endAt(timestamp.getTime())}.
         */
        public WindowBuilder endAtDate(Date timestamp) {
            return endAt(timestamp.getTime());
        }

        public WindowBuilder withInterval(long duration, TimeUnit unit) {
            // Only zero is rejected here. The upper limit is checked in build().
            if (duration == 0) {
                throw new IllegalArgumentException("Interval duration cannot be zero");
            }
            interval = unit.toMillis(duration);
            return this;
        }

        public OperationsHoursBuilder build() {
            if (start == Long.MIN_VALUE) {
                throw new IllegalStateException("Start time is undefined");
            }
            if (end == Long.MIN_VALUE) {
                throw new IllegalStateException("End time is undefined");
            }
            if (interval == Long.MIN_VALUE) {
                throw new IllegalStateException("Interval is undefined");
            }
            if (interval > Integer.MAX_VALUE) {
                throw new IllegalStateException("Interval is to big: "
                        + TimeUnit.MILLISECONDS.toMinutes(interval) + "m");
            }
            // Crossing the day boundary window?
            if (end < start) {
                // An end before the start is read as crossing midnight. For example, 22:00–02:00
                // becomes 22:00 to 02:00 of the next day.
                end = addDays(owner.calendar, end, 1);
            } else if (end - start < SLACK_MILLIS) {
                // All day window?
                end = addDays(owner.calendar, start, 1);
            }
            if (end - start < interval) {
                throw new IllegalStateException(
                        "Interval seems to be too big: " + TimeUnit.MILLISECONDS.toSeconds(interval)
                                + "s for " + formatRange(start, end));
            }
            // baseTime is stored as the window's limit.
            owner.addWindow(new Window2(start, end, interval, baseTime, selectable));
            return owner;
        }
    }

    /**
     * Provides a way to define either a single day or multi-day timeline for the operations
     * hours.
     */
    public static final class OperationsHoursBuilder {

        /**
         * Returns the sign of the difference instead of casting the long difference to int, which
         * would drop its high bits.
         */
        private static final Comparator<Window2> ORDER_BY_START = new Comparator<Window2>() {
            @Override
            public int compare(Window2 lhs, Window2 rhs) {
                return compareStarts(lhs, rhs);
            }

            public int compareStarts(Window2 lhs, Window2 rhs) {
                long d = lhs.start - rhs.start;
                if (d == 0) {
                    return 0;
                }
                return d > 0L ? 1 : -1;
            }
        };

        private boolean openEnded;
        /**
         * Default time zone and locale. This one instance is reused by every window builder and by
         * the built OperationsHours, so none of them may be used concurrently.
         */
        final Calendar calendar = Calendar.getInstance();
        final long startTime;
        private final ArrayList<Window2> windows = new ArrayList<>(3);

        public OperationsHoursBuilder(Date startTime) {
            this.startTime = startTime.getTime();
        }

        private long startOfDay(long t) {
            return OperationsHours.startOfDay(calendar, t);
        }

        /**
         * When set, the cursor boundary is the end of the last window instead of the next day.
         */
        public OperationsHoursBuilder allowOpenEnd() {
            openEnded = true;
            return this;
        }

        /**
         * {@link #startWindowOnDay(int) startWindowOnDay(0)} shorthand.
         */
        public WindowBuilder startWindow() {
            return new WindowBuilder(this, startOfDay(startTime));
        }

        /**
         * Starts building a window for a day with a specific offset from the start day.
         */
        public WindowBuilder startWindowOnDay(int offsetFromNow) {
            // For example, offset 1 gives midnight of the day after the start day.
            calendar.setTimeInMillis(startOfDay(startTime));
            calendar.add(Calendar.DAY_OF_MONTH, offsetFromNow);
            return new WindowBuilder(this, calendar.getTimeInMillis());
        }


        /**
         * Returns the windows added so far; they are ordered by start time on {@link #build()}.
         */
        public List<Window2> getWindows() {
            // This is the live list, so additions made through it are kept.
            return windows;
        }

        public void addWindow(Window2 window) {
            getWindows().add(window);
        }

        public OperationsHours build() {
            if (windows.isEmpty()) {
                throw new IllegalStateException("No windows specified.");
            }
            // Sorting happens here, so windows may be added in any order.
            Collections.sort(windows, ORDER_BY_START);
            return new OperationsHours(calendar, startTime,
                    windows.toArray(new Window2[windows.size()]), openEnded);
        }
    }

    /**
     * Moves through the slots of an {@link OperationsHours}, either by each window's interval
     * or by a fixed step. All the calculations are performed using {@link #calendar}.
     */
    private class SlotCursor {

        private final long from;
        private final boolean bounded;
        /**
         * Whether a fixed step was given instead of the windows' intervals.
         */
        private final boolean fixedStep;
        private final long boundary;

        private long step;
        private long next;
        private long firstStart = -1;

        /**
         * Current window and its bounds.
         */
        private long windowStart;
        private long windowEnd;
        private Window2 currentWindow;
        private int windowIndex;

        boolean rolledOver;
        boolean truncated;

        /**
         * Creates a cursor from a point in time.
         *
         * @param step  fixed step in millis, or {@code 0} to use the windows' intervals
         * @param bound whether slots are bounded by the window's end
         */
        public SlotCursor(long from, long step, boolean bound) {
            // Window intervals are used when step is 0. Any positive step overrides them.
            this.from = from;
            this.bounded = bound;
            this.fixedStep = step > 0;
            this.step = step;

            windowIndex = 0;
            // seek() must run before nextStart(), because nextStart reads windowStart and
            // windowEnd.
            seek();
            // Calculate boundary.
            boundary = nextStart(from);
        }

        /**
         * Calculates the boundary after which the cursor stops, relative to {@code millis}.
         */
        private long nextStart(long millis) {
            // An open end ignores the weekday logic entirely.
            if (openEnded) {
                return windows[windows.length - 1].end;
            }
            calendar.setTimeInMillis(millis);
            int currentWeekday = calendar.get(Calendar.DAY_OF_WEEK);
            // For an all-day window starting on the weekday of millis, the boundary is one
            // calendar day after millis.
            if (isAllDay()) { // all-day window?
                calendar.setTimeInMillis(windowStart);
                if (calendar.get(Calendar.DAY_OF_WEEK) == currentWeekday) {
                    return addDays(calendar, millis, 1);
                }
            }
            if (crossesWeekday(calendar)) {
                return nextStartOnWeekday(millis, currentWeekday);
            } else {
                calendar.setTimeInMillis(windowEnd);
                if (currentWeekday == calendar.get(Calendar.DAY_OF_WEEK)) {
                    return addDays(calendar, millis, 1);
                } else {
                    // Otherwise the boundary is midnight after the day the window ends.
                    return isAllDay() ? windowEnd : addDays(calendar, startOfDay(calendar, windowEnd), 1);
                }
            }
        }

        /**
         * This is a special case when we have a non-all-day window with time span going over the
         * day of a week.
         */
        private long nextStartOnWeekday(long calculationTime, int weekday) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(calculationTime);
            calendar.setTimeInMillis(windowStart);
            // If the calculation time is before the window start, the window is still ahead and
            // its end bounds the cursor. For example, 22:00–02:00 seen at 20:00 stops at 02:00.
            if (now.getTime().before(calendar.getTime())) {
                // Will be next.
                return windowEnd;
            }
            // A window starting on the same weekday ends at the start of the day after its end.
            calendar.setTimeInMillis(windowStart);
            if (weekday == calendar.get(Calendar.DAY_OF_WEEK)) {
                return addDays(calendar, startOfDay(calendar, windowEnd), 1);
            } else {
                return addDays(calendar, calculationTime, 1);
            }
        }


        private boolean crossesWeekday(Calendar calendar) {
            // Restores the calendar's previous time so the caller's calendar state survives.
            // All-day windows never count as crossing.
            Date prevTime = calendar.getTime();
            calendar.setTimeInMillis(windowStart);
            int startDay = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.setTimeInMillis(windowEnd);
            int endDay = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.setTime(prevTime);
            return startDay != endDay && !isAllDay();
        }

        /**
         * Shifts the current window and seeds the data for the new current window.
         */
        private void advance() {
            // Once the configured windows run out, the last one is repeated a day later each time.
            // The cursor never runs out of windows, so only the boundary ends iteration.
            currentWindow = windowIndex < windows.length
                    ? windows[windowIndex++]
                    : currentWindow.shiftOneDay(calendar);

            // A fixed step stays unchanged across windows.
            if (!fixedStep) {
                step = currentWindow.interval;
            }
            windowStart = currentWindow.start;
            windowEnd = currentWindow.end;
        }

        private void seek() {
            // Skips windows that end at or before from. This always terminates, because each
            // shifted window lies a day later.
            do {
                advance();
            } while (from >= windowEnd);
            next = windowStart;
        }

        /**
         * @return the interval-sized range of the current window at or after {@link #from}.
         */
        TimeInterval currentRange() {
            // Ranges always use the window's interval, even for a fixed-step cursor. They are
            // aligned to the window start, for example 09:00, 09:30, 10:00 and so on.
            next = windowStart;
            long end = addMillis(calendar, next, currentWindow.interval);
            if (from <= next) {
                return new TimeInterval(next, end);
            }
            // Count to the window's nearest boundary after `from`.
            do {
                end = addMillis(calendar, end, currentWindow.interval);
            } while (from >= end);
            next = addMillis(calendar, end, -currentWindow.interval);
            if (next < from) {
                next = end;
                end = addMillis(calendar, end, currentWindow.interval);
            }
            // A range past the window end is clipped to end there. For example, from 16:50 gives
            // next 16:30, which is before from, so the cursor moves to the next window.
            if (end > windowEnd) {
                end = windowEnd;
                next = addMillis(calendar, windowEnd, -currentWindow.interval);
            }
            // The range containing `from` should be kept `whole`.
            if (next < from) {
                advance();
                next = windowStart;
                end = addMillis(calendar, next, currentWindow.interval);
            }
            return new TimeInterval(next, end);
        }

        /**
         * Returns the start of the next slot, or {@link Long#MIN_VALUE} when done.
         */
        long next() {
            // Both flags describe only the slot returned by this call.
            rolledOver = false;
            truncated = false;
            if (next == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            // The first slot of a window comes from currentRange, so it lines up on the interval
            // grid at or after from.
            if (next == windowStart) {
                TimeInterval range = currentRange();
                if (firstStart == -1) {
                    firstStart = range.start;
                }
                next = bounded ? range.end : addMillis(calendar, range.start, step);
                return range.start;
            }
            if (bounded && next > windowEnd) {
                next = addMillis(calendar, windowEnd, -step);
            }
            long millis = bounded ? Math.min(next, windowEnd) : next;
            next = addMillis(calendar, next, step);
            // Reaching the boundary ends iteration, checked before rolling over.
            if (millis >= boundary) {
                return finish(millis);
            } else if (millis >= windowEnd) {
                // The next window's start becomes the following slot, so no slot spans the gap
                // between windows.
                rolledOver = true;
                // Roll over to the next window.
                advance();
                next = windowStart;
                // Ensure <next> on a fixed delta while not bounded.
                if (!bounded) {
                    millis = next;
                    next = addMillis(calendar, next, step);
                }
                if (windowStart >= boundary) {
                    return finish(millis);
                }
            }
            if (bounded && next > windowEnd) {
                // Flags a slot whose full step would run past the window end.
                truncated = true;
            }
            return millis;
        }

        /**
         * Unbounded cursors return no slot at or past the boundary. Bounded ones return it as the
         * closing slot, flagged rolledOver, which getSlots marks unclean or skips for all-day
         * hours.
         */
        private long finish(long millis) {
            next = Long.MIN_VALUE;
            rolledOver = true;
            if (!bounded) { // Done. Nothing else to return.
                return Long.MIN_VALUE;
            }
            return millis;
        }
    }

}
