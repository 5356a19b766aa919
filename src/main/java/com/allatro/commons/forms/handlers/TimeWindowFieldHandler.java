/*
 * Handles a field backed by FastTimeWindowPicker whose value is the selected TimeSlot. The picker
 * shows either the hours inherited from TimeFieldHandler or, when day schedules are set, hours
 * generated at bind time. Saving stores the selected time as epoch milliseconds under "time", and
 * restoring writes it back into the picker.
 */
package com.allatro.commons.forms.handlers;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.allatro.android.data.time.ScheduleUtils;
import com.allatro.android.data.time.TimeSlot;
import com.allatro.android.views.pickers.FastTimeWindowPicker;
import com.allatro.commons.forms.R;
import com.stanfy.enroscar.views.a_2;

import java.util.Date;

/**
* Time window field handler.
*/
public class TimeWindowFieldHandler extends TimeFieldHandler<TimeWindowFieldHandler> {

  /**
   * Day schedules that, when set, replace hours every time the view is bound.
   */
  ScheduleUtils.DaySchedule[] windows;

  @Override
  public Object getValue(View fieldView) {
    return readSelectedTime(fieldView);
  }

  public TimeWindowFieldHandler() {
    super(R.layout.allatro_forms_time_window);
  }

  public TimeFieldHandler setWindows(ScheduleUtils.DaySchedule[] windows) {
    this.windows = windows;
    return this;
  }

  public TimeSlot readSelectedTime(View fieldView) {
    FastTimeWindowPicker picker = (FastTimeWindowPicker) a_2.a(fieldView, R.id.service_form_field_value);
    return picker.getSelectedTime();
  }

  @Override
  protected void bindView(View view) {
    bindLabelAndDescription(view);

    final FastTimeWindowPicker picker = (FastTimeWindowPicker) a_2.a(view, R.id.service_form_field_value);

    String nowLabel = null;
    if (showNow) {
      nowLabel = view.getResources().getString(R.string.pickers_now);
    }
    // The generated schedule runs from the current time to ScheduleFormatter.nextDay(now). It is
    // rebuilt on each bind and overwrites any hours set earlier through setOperationHours.
    if (windows != null) {
      Date now = new Date();
      hours = new ScheduleUtils.ScheduleFormatter(view.getContext())
          .withFrom(now)
          .withTo(ScheduleUtils.ScheduleFormatter.nextDay(now))
          .withDays(windows)
          .buildDefaultSchedule()
          .build();
    }
    // If neither windows nor operation hours were set, hours is still null when passed here.
    picker.setTimeRange(hours, nowLabel);
    if (selectedTime != null) {
      picker.setSelectedTime(selectedTime);
    }
  }

  @Override
  public Parcelable saveValue(View fieldView) {
    TimeSlot ts = readSelectedTime(fieldView);
    if (ts == null) {
      // With no selection an empty bundle is saved, so restoreValue finds no "time" key and leaves
      // the picker as it is.
      return Bundle.EMPTY;
    }
    Bundle bundle = new Bundle(1);
    bundle.putLong("time", ts.getTime().getTime());
    return bundle;
  }

  @Override
  public void restoreValue(Parcelable value, View fieldView) {
    super.restoreValue(value, fieldView);

    Bundle b = (Bundle) value;
    // The same key and epoch-millisecond form that saveValue writes is read back here.
    if (b.containsKey("time")) {
      Date date = new Date(b.getLong("time"));
      FastTimeWindowPicker pk = (FastTimeWindowPicker) a_2.a(fieldView, R.id.service_form_field_value);
      pk.setSelectedTime(date);
    }
  }

}
