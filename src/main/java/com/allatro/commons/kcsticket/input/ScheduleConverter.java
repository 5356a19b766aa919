/*
 * Converts backend weekly schedules into the app's ScheduleUtils schedule objects, with one output
 * day per input day in the same order. Each day's windows become time slots whose start and end
 * are anchored to the current date in the device's default time zone. Every slot gets the same
 * duration passed in by the caller.
 */
package com.allatro.commons.kcsticket.input;

import com.allatro.android.data.time.ScheduleUtils;
import com.allatro.api.v1.ticket.DaySchedule;
import com.allatro.api.v1.ticket.ScheduleWindow;

import java.util.Date;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

public final class ScheduleConverter {

    public static ScheduleUtils.DaySchedule[] convertSchedules(
            DaySchedule[] backendSchedules,
            int duration) {

        // A null array gives null rather than an empty array, so callers must handle null.
        if (backendSchedules == null ) {
            return null;
        }

        ScheduleUtils.DaySchedule[] appSchedules = new ScheduleUtils.DaySchedule[backendSchedules.length];

        for (int i = 0; i < backendSchedules.length; i++) {
            DaySchedule backend = backendSchedules[i];
            ScheduleUtils.DaySchedule app = new ScheduleUtils.DaySchedule();
            // Days are matched by ordinal position, so the backend day enum and
            // ScheduleUtils.DayOfWeek must declare their days in the same order.
            app.setDay(ScheduleUtils.DayOfWeek.values()[backend.getDay().ordinal()]);
            // Windows must be non-null. An empty array gives a day with no slots.
            ScheduleWindow[] windows = backend.getWindows();
            ScheduleUtils.TimeSlot[] slots = new ScheduleUtils.TimeSlot[windows.length];
            for (int j = 0; j < windows.length; j++) {
                ScheduleWindow window = windows[j];
                ScheduleUtils.TimeSlot slot = new ScheduleUtils.TimeSlot();
                slot.setStart(toDate(window.getStartTime()));
                slot.setEnd(toDate(window.getStopTime()));
                slot.setMinutes(duration);
                slots[j] = slot;
            }
            app.setSlots(slots);
            appSchedules[i] = app;
        }

        return appSchedules;
    }

    /**
     * Puts the time of day on today's date, so 09:00 becomes today at 09:00 local time, and then
     * converts that to epoch milliseconds.
     */
    private static Date toDate(LocalTime dateTime) {
        return new Date(dateTime.atDate(LocalDate.now()).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli());
    }
}
