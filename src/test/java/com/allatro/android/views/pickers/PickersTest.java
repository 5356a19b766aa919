package com.allatro.android.views.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.allatro.android.data.time.OperationsHours;
import com.allatro.android.data.time.ScheduleUtils;
import com.allatro.android.data.time.TimeSlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    // J40: the hour picker offers the open hours of tomorrow's window after its "Now" header,
    // and a selected time is read back as its slot.
    @Test
    public void hourPickerOffersTheOpenHours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HourPicker picker = new HourPicker(activity);
        activity.setContentView(picker);
        OperationsHours hours = window(new Date(), 1, 9, 12);
        picker.setTimeWindow(hours, "Now");

        TimestampAdapter adapter = picker.getAdapter();
        assertTrue(adapter.getItem(0).isImmediate());
        TimeSlot first = adapter.getItem(1);
        assertEquals(9, hourOf(first.getTime()));
        assertEquals(tomorrow(9), first.getTime());

        picker.setSelectedTime(tomorrow(10));
        assertEquals(tomorrow(10), picker.getSelectedTime().getTime());
    }

    @Test
    public void aPickerShowingNoSelectableTimeLaysOutAndSavesItsState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HourPicker picker = new HourPicker(activity);
        activity.setContentView(picker);
        picker.getAdapter().setTimes(new TimeSlot[] {TimeSlot.from(day(0, 9)), TimeSlot.from(day(0, 10))});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.getChildCount() > 0);

        assertNotNull(picker.onSaveInstanceState());
        assertNull(picker.getSelectedTime());
    }

    @Test
    public void adapterSlotsWithHeader() {
        Date base = day(0, 0);
        TimeSlot[] slots = window(base, 0, 9, 11).getSlots(day(0, 9));
        TimestampAdapter adapter = new TimestampAdapter(false);
        adapter.setTimes(slots);
        adapter.setHeaderText("Now");
        assertEquals(slots.length + 1, adapter.getItemCount());
        assertTrue(adapter.isSelectable(0));
        assertEquals(day(0, 9), adapter.getItem(1).getTime());
        assertEquals(day(0, 10), adapter.getItem(2).getTime());
        assertFalse(adapter.isSelectable(slots.length + 1));
        // the last slot not after the time, counted after the header
        assertEquals(2, adapter.indexOfTime(new Date(day(0, 10).getTime() + TimeUnit.MINUTES.toMillis(20))));
        assertEquals(1, adapter.indexOfTime(day(0, 8)));
    }

    @Test
    public void openingHours() {
        OperationsHours hours = window(day(0, 0), 0, 9, 17);
        assertTrue(hours.isOpenAt(day(0, 10).getTime()));
        assertFalse(hours.isOpenAt(day(0, 18).getTime()));
        assertFalse(hours.isOpenAt(day(-1, 10).getTime()));
        assertFalse(hours.isAllDay());
    }

    @Test
    public void scheduleSummary() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScheduleUtils.ScheduleFormatter formatter = new ScheduleUtils.ScheduleFormatter(activity);
        assertEquals("Available 24 hours", formatter.format(null, null, everyDay(0, 0, 23, 59), day(0, 0)).toString());
        String hours = formatter.format(null, null, everyDay(9, 0, 17, 0), day(0, 0)).toString();
        assertTrue(hours, hours.contains("09:00am – 05:00pm"));
        assertEquals("given", formatter.format(null, "given", everyDay(9, 0, 17, 0), day(0, 0)).toString());
    }

    private static ScheduleUtils.DaySchedule[] everyDay(int fromHour, int fromMinute, int toHour, int toMinute) {
        ScheduleUtils.DaySchedule[] days = new ScheduleUtils.DaySchedule[7];
        for (int i = 0; i < 7; i++) {
            ScheduleUtils.TimeSlot slot = new ScheduleUtils.TimeSlot();
            slot.setStart(at(day(0, fromHour), fromMinute));
            slot.setEnd(at(day(0, toHour), toMinute));
            slot.setMinutes(30);
            days[i] = new ScheduleUtils.DaySchedule();
            days[i].setDay(ScheduleUtils.DayOfWeek.values()[i]);
            days[i].setSlots(new ScheduleUtils.TimeSlot[] {slot});
        }
        return days;
    }

    private static OperationsHours window(Date base, int dayOffset, int fromHour, int toHour) {
        return new OperationsHours.OperationsHoursBuilder(base)
                .startWindowOnDay(dayOffset)
                .startAt(day(0, fromHour).getTime())
                .endAt(day(0, toHour).getTime())
                .withInterval(1, TimeUnit.HOURS)
                .build()
                .build();
    }

    private static Date tomorrow(int hour) {
        return day(1, hour);
    }

    private static Date day(int offset, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date at(Date hour, int minute) {
        return new Date(hour.getTime() + TimeUnit.MINUTES.toMillis(minute));
    }

    private static int hourOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY);
    }
}
