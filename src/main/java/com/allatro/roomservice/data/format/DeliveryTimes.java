package com.allatro.roomservice.data.format;

import android.content.Context;
import android.util.Log;

import com.allatro.android.data.time.OperationsHours;
import com.allatro.android.data.time.ScheduleUtils;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.ScheduleWindow;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.order.Order;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.LocalTime;

/**
 * Helper to process delivery service hours in menus.
 *
 */
public final class DeliveryTimes {

    /**
     * Returns schedule for MealTimes for specified menu.
     *
     * @param   context         Context in which scheduler is used.
     * @param   menu            Menu to get delivery times for
     * @param   selectedDate    Current time (new Date())
     *
     * @return  OperationsHours
     */
    public static OperationsHours getSchedule(Context context,
                                              Menu2 menu,
                                              long selectedDate) {
        // With no checkout date, the menu's own end date bounds the schedule.
        return getScheduleForStay(context, menu, null, selectedDate);
    }


    /**
     * Returns schedule for MealTimes for specified menu.
     *
     * If date of leave is specified, the schedule is built for no later
     * than this date.
     *
     * @param   context         Context in which scheduler is used.
     * @param   menu            Menu to get delivery times for
     * @param   dateOfLeaving   When guest is expecter to leave
     * @param   selectedDate    Current time (new Date())
     *
     * @return  OperationsHours
     */
    public static OperationsHours getScheduleForStay(
                                              Context context,
                                              Menu2 menu,
                                              LocalDate dateOfLeaving,
                                              long selectedDate
    ) {
        Date serverDate = new Date(selectedDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(serverDate);
        // menuStart is selectedDate shifted by daysToLag calendar days.
        int daysToLag = (int)menu.getStartDate().toDays();
        calendar.add(Calendar.DAY_OF_YEAR, daysToLag);
        Date menuStart = calendar.getTime();

        Duration menuEndDate =
                dateOfLeaving == null
                        ? menu.getEndDate()
                        : clampToCheckout(dateOfLeaving, menu.getEndDate());
        int daysToEnd = (int)menuEndDate.toDays();
        // The calendar already includes daysToLag, so only the difference is added. For example,
        // daysToLag 1 and daysToEnd 3 add 2 more days, which puts menuEnd 3 days after
        // selectedDate.
        calendar.add(Calendar.DAY_OF_YEAR, daysToEnd - daysToLag);
        Date menuEnd = calendar.getTime();

        if (menuEnd.before(menuStart)) {
            return null; // menu is not available now or later
        }

        OperationsHours.OperationsHoursBuilder result;
        // Only IllegalStateException is caught here. The IllegalArgumentException from
        // buildDaySchedules for a menu without a schedule propagates to the caller.
        try {
            result =
                    new ScheduleUtils.ScheduleFormatter(context)
                            .withDays(buildDaySchedules(menu))
                            .withFrom(menuStart)
                            .withTo(menuEnd)
                            .buildDefaultSchedule();
        } catch (IllegalStateException error) {
            RoomServiceHolder.getInstance().getRoomService().getAnalytics().reportError("Failed to build menu operation hours", error, true);
            return null;
        }
        // A schedule with no windows is reported as null, the same as an unavailable menu.
        return result.getWindows().isEmpty()
                ? null
                : result.build();
    }

    /**
     * Clamp end time, which would not go later that checkout date.
     *
     * @param   dateOfLeaving   When guest is expected to leave
     * @param   menuEndDate     End time, which should be used by default (e.g. send from server)
     *
     * @return  Late time, which should be used.
     */
    private static Duration clampToCheckout(LocalDate dateOfLeaving, Duration menuEndDate) {
        long menuEndAgeInDays = menuEndDate.toDays();
        // "Today" is taken from Order's clock rather than from selectedDate.
        LocalDate currentDate = LocalDate.now(Order.getClock());
        LocalDate menuEndDateNormalized = currentDate.plusDays(menuEndAgeInDays);

        // A checkout date in the past is only logged; the clamp still goes ahead with it.
        if (dateOfLeaving.isBefore(currentDate)) {
            Log.e("DeliveryTimes", "Can't build proper menu schedule, checkout date is invalid", new IllegalArgumentException("Checkout date can't be in the past. Input \"dateOfLeaving\": " + dateOfLeaving));
        }

        if (menuEndDateNormalized.isAfter(dateOfLeaving)) {
            return Duration.ofDays(dateOfLeaving.toEpochDay() - currentDate.toEpochDay());
        } else {
            return menuEndDate;
        }
    }

    /**
     * Delivery is open only for menus starting today whose schedule covers the given time.
     */
    public static boolean isDeliveryOpen(Context context, Menu2 menu, Date date) {
        long time = date.getTime();
        if (menu.getStartDate().toDays() == 0L) {
            OperationsHours hours = getSchedule(context, menu, time);
            return hours != null && hours.isOpenAt(time);
        }
        return false;
    }


    /**
     * @param   dateOfLeaving   When guest is expected to leave
     */
    public static boolean isDeliverableUntil(Context context, Menu2 menu, Date date, LocalDate dateOfLeaving) {
        return getScheduleForStay(context, menu, dateOfLeaving, date.getTime()) != null;
    }

    public static  DeliveryTimesScheduler createHelper(Context context) {
        return new DeliveryTimesScheduler(context);
    }

    /**
     * The argument is read as milliseconds and truncated to whole minutes, e.g. 900000 gives 15
     * and 119999 gives 1.
     */
    public static String getNowLabel(Context context,  long minutes) {
        return context.getString(
                R.string.delivery_now_minutes,
                TimeUnit.MILLISECONDS.toMinutes(minutes)
        );
    }

    /**
     * Builds one entry per incoming day, in the same order and with the same length as the input.
     * Throws IllegalArgumentException when the menu has no schedule.
     */
    static ScheduleUtils.DaySchedule[] buildDaySchedules(Menu2 menu) {
        if (menu.getSchedule() == null) {
            throw new IllegalArgumentException("Schedule is not defined for menu: " + menu.getMenuId());
        }
        com.allatro.api.v1.menu.DaySchedule[] schedule = menu.getSchedule();
        ScheduleUtils.DaySchedule[] result = new ScheduleUtils.DaySchedule[schedule.length];

        for (int i = 0; i < schedule.length; i++) {
            com.allatro.api.v1.menu.DaySchedule incomingDay = schedule[i];
            ScheduleUtils.DaySchedule targetDay = new ScheduleUtils.DaySchedule();
            targetDay.setDay(
                    ScheduleUtils.DayOfWeek.values()[incomingDay.getDay().ordinal()]
            );
            ScheduleWindow[] slots = incomingDay.getWindows();
            ScheduleUtils.TimeSlot[] targetSlot = new ScheduleUtils.TimeSlot[slots.length];
            for (int j = 0; j < slots.length; j++) {
                ScheduleWindow source = slots[j];
                ScheduleUtils.TimeSlot target = new ScheduleUtils.TimeSlot();
                target.setStart(toDate(source.getStartTime()));
                target.setEnd(toDate(source.getStopTime()));
                int interval = source.getInterval();
                // An interval of 0 means unset and falls back to 60 minutes.
                target.setMinutes(interval == 0 ? 60 : interval);
                // A null immediate option counts as not available.
                target.setAvailable(Boolean.TRUE.equals(source.getImmediateOption()));

                targetSlot[j] = target;
            }
            targetDay.setSlots(targetSlot);
            result[i] = targetDay;
        }
        return result;
    }

    /**
     * Only the time of day of the result should be used; the date part comes from the placeholder
     * date.
     */
    static Date toDate(LocalTime timeValue) {
        LocalDate date = LocalDate.now(); // fake date
        return new Date(LocalDateTime.of(date, timeValue).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    public static class DeliveryTimesScheduler {
        private final ScheduleUtils.ScheduleFormatter scheduler;

        DeliveryTimesScheduler(Context context) {
            scheduler = new ScheduleUtils.ScheduleFormatter(context);
        }

        /**
         * Throws IllegalArgumentException when the menu has no schedule.
         */
        public CharSequence describe(Menu2 menu) {
            ScheduleUtils.DaySchedule[] schedules = buildDaySchedules(menu);
            return scheduler.format(menu.getInternalId(), menu.getHoursLabel(), schedules);
        }

        public void reset() {
            scheduler.clearCache();
        }
    }
}
