/*
 * Backs a form field with an HourPicker whose value is the selected TimeSlot. bindView sets
 * magnification, captions, an optional "now" caption and the time window from the inherited hours,
 * then applies any preset selectedTime. The hours, showNow and selectedTime values come from the
 * TimeFieldHandler setters, so they must be set before bindView runs. saveValue keeps the time as
 * epoch milliseconds, and restoreValue puts it back into the picker.
 */
package com.allatro.commons.forms.handlers;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.android.views.pickers.HourPicker;
import com.allatro.commons.forms.R;
import com.stanfy.enroscar.views.a_2;

import java.util.Date;

/**
* Time field handler.
*/
public class AbsoluteTimeFieldHandler extends TimeFieldHandler<AbsoluteTimeFieldHandler> {

  @Override
  public Object getValue(View fieldView) {
    return readSelectedTime(fieldView);
  }

  public AbsoluteTimeFieldHandler() {
    super(R.layout.allatro_forms_time_absolute);
  }

  public TimeSlot readSelectedTime(View fieldView) {
    HourPicker picker = (HourPicker) a_2.a(fieldView, R.id.service_form_field_value);
    return picker.getSelectedTime();
  }

  @Override
  protected void bindView(View view) {
    bindLabelAndDescription(view);

    final HourPicker picker = (HourPicker) a_2.a(view, R.id.service_form_field_value);
    picker.setUseMagnification(true);
    picker.setCaptionsVisible(true);

    // Stays null unless showNow is set, so by default the picker gets no "now" caption.
    String nowLabel = null;

    if (showNow) {
      nowLabel = view.getResources().getString(R.string.pickers_now);
    }
    picker.setTimeWindow(hours, nowLabel);

    if (selectedTime != null) {
      picker.setSelectedTime(selectedTime);
    }
  }

  @Override
  public Parcelable saveValue(View fieldView) {
    TimeSlot ts = readSelectedTime(fieldView);
    if (ts == null) {
      // An empty selection is saved as Bundle.EMPTY, which has no "time" key, so a later
      // restoreValue leaves the picker as it is.
      return Bundle.EMPTY;
    }
    Bundle bundle = new Bundle(1);
    // The slot is stored as a long from Date.getTime, and restoreValue rebuilds the Date from that
    // same long.
    bundle.putLong("time", ts.getTime().getTime());
    return bundle;
  }

  @Override
  public void restoreValue(Parcelable value, View fieldView) {
    super.restoreValue(value, fieldView);

    Bundle b = (Bundle) value;
    if (b.containsKey("time")) {
      Date date = new Date(b.getLong("time"));
      HourPicker pk = (HourPicker) a_2.a(fieldView, R.id.service_form_field_value);
      pk.setSelectedTime(date);
    }
  }

}
