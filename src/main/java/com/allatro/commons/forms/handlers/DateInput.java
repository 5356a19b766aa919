/*
 * A date or time input widget that shows a title and a formatted value, and adds or removes a
 * DatePick view below the title when either one is tapped. bindDatePick must run before any value
 * is set, read or toggled, because it supplies the pick, display format and mode those methods
 * use. The pick holds the selected Date, and its change listener writes each new date into the
 * value text. getFormattedValue and setFormattedValue convert through the mode's machine format,
 * and saved state keeps the date and whether the picker is open.
 */
package com.allatro.commons.forms.handlers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allatro.commons.forms.FormResources;
import com.stanfy.enroscar.views.a_2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date input field widget.
 */
public class DateInput extends RelativeLayout {
  /** Title view. */
  private TextView titleView;

  /** Value view. */
  private TextView valueView;

  /** Picker view. */
  private View pickerView;

  /** Component that handles choice of date. */
  private DatePick datePick;

  /** Display format. */
  private DateFormat dateFormat;

  /** Current mode. */
  private DatePick.Mode mode;

  /**
   * @param context context
   */
  public DateInput(final Context context) {
    super(context);
    initViews();
  }

  /**
   * @param context context
   * @param attrs attrs
   * @param defStyle defStyle
   */
  public DateInput(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  /**
   * @param context context
   * @param attrs attrs
   */
  public DateInput(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  /**
   * @param context context
   * @return pattern for time input
   */
  @SuppressLint("NewApi")
  public static String getTimePattern(final Context context) {
    // Starts from a 24-hour or 12-hour skeleton chosen by the device clock setting; on API 18 and
    // above it is reshaped into the default locale's preferred pattern, keeping the skeleton if
    // none comes back.
    String pattern = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
    if (Build.VERSION.SDK_INT >= 18) {
      String bestPattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern);
      return bestPattern != null ? bestPattern : pattern;
    }
    return pattern;
  }

  /**
   * @param context context
   * @param m mode
   * @return pattern
   */
  @SuppressLint("NewApi")
  public static String getPattern(final Context context, final DatePick.Mode m) {
    final String pattern;
    switch (m) {
      // TIME returns the already localized time pattern at once, so it skips the localization step
      // below that DATE and TIME_AND_DATE go through.
      case TIME: return getTimePattern(context);
      case DATE: pattern = "MM/dd/yyyy"; break;
      //CHECKSTYLE:OFF
      case TIME_AND_DATE: pattern = "MM/dd/yyyy HH:mm"; break;
      //CHECKSTYLE:ON
      default: throw new UnsupportedOperationException();
    }
    // On API 18 and above the fixed month/day/year skeleton is reordered for the default locale;
    // older versions display it exactly as written.
    if (Build.VERSION.SDK_INT >= 18) {
      String bestPattern = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern);
      return bestPattern != null ? bestPattern : pattern;
    }
    return pattern;
  }

  /** Init views. */
  private void initViews() {
    // Attaches the input layout to this view during construction, so titleView and valueView are
    // set before any other method runs.
    LayoutInflater.from(getContext()).inflate(FormResources.FormLayouts.allatro_forms_input_date, this, true);
    titleView = (TextView) a_2.a(this, FormResources.FormViewIds.service_form_field_label);
    valueView = (TextView) a_2.a(this, FormResources.FormViewIds.service_form_field_value);

    // pick handling
    PickerToggleListener l = new PickerToggleListener();
    // One listener serves both views, so tapping either the title or the value toggles the picker.
    titleView.setOnClickListener(l);
    valueView.setOnClickListener(l);
  }

  /**
   * @param dp date pick
   * @param m mode
   */
  public void bindDatePick(final DatePick dp, final DatePick.Mode m) {
    // The listener keeps the value text in step with picks made in the picker view; the display
    // format is fixed from the mode's pattern at this point, so a later locale change only shows
    // after another bind.
    dp.setMode(m);
    dp.setDateListener(new DatePick.DateChangeListener() {
      @Override
      public void onDateChanged(final Date date) {
        setValueText(date);
      }
    });
    datePick = dp;
    dateFormat = new SimpleDateFormat(getPattern(getContext(), m), Locale.getDefault());
    mode = m;
  }

  /** @return title view */
  public TextView getTitleView() {
    return titleView;
  }

  /** @return value view */
  public TextView getValueView() {
    return valueView;
  }

  /** @return date pick */
  public DatePick getDatePick() {
    return datePick;
  }

  /** @param title the title to set */
  public void setTitle(final CharSequence title) {
    titleView.setText(title);
  }

  /** @return currently selected day */
  public Date getSelectedDate() {
    return datePick.getDate();
  }

  /** @return current value in the machine format of the current mode */
  public String getFormattedValue() {
    // Returns the mode's machine form, not the displayed text; in DATE mode this is the held
    // date's ISO local date in the system zone.
    return mode.machineFormat(getSelectedDate());
  }

  /** @param date the current date to set */
  public void setValue(final Date date) {
    // Sets the pick first and then the text, because the shown DefaultDatePick does not call its
    // listener from setDate.
    getDatePick().setDate(date);
    setValueText(date);
  }

  /** @param formatted value */
  public void setFormattedValue(final String formatted) {
    // A string the mode cannot parse makes the parse throw before anything is changed.
    setValue(mode.machineParse(formatted));
  }

  /** @param d time value */
  private void setValueText(final Date d) {
    valueView.setText(dateFormat.format(d));
  }

  /**
   * Toggles picker view.
   */
  private void togglePicker() {
    // The first tap asks the pick for its view and adds it centred under the title; the next tap
    // removes it and nulls pickerView, which also serves as the open flag for saved state.
    if (pickerView == null) {
      pickerView = datePick.createView(LayoutInflater.from(getContext()), this);
      LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.addRule(CENTER_HORIZONTAL);
      params.addRule(BELOW, titleView.getId());
      addView(pickerView, params);
    } else {
      removeView(pickerView);
      pickerView = null;
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    DateInputState state = new DateInputState(superState);
    state.selectedDate = getSelectedDate();
    state.pickerOpen = pickerView != null;
    return state;
  }

  @Override
  protected void onRestoreInstanceState(final Parcelable state) {
    // The state must be a DateInputState as built by onSaveInstanceState. The picker is toggled
    // only when attached status differs from the saved flag: saved open with no view attached, or
    // saved closed with one attached.
    DateInputState dateState = (DateInputState) state;
    super.onRestoreInstanceState(dateState.getSuperState());

    datePick.setDate(dateState.selectedDate);
    setValueText(dateState.selectedDate);
    if (dateState.pickerOpen == (pickerView == null)) {
      togglePicker();
    }
  }

  /**
   * Listener for picker views toggling.
   */
  private class PickerToggleListener implements OnClickListener {
    @Override
    public void onClick(final View v) {
      togglePicker();
    }
  }

  /** Input state. */
  public static final class DateInputState extends BaseSavedState {

    /** Date. */
    Date selectedDate;

    /** Picker visibility. */
    boolean pickerOpen;

    /** @param superState superstate */
    DateInputState(final Parcelable superState) {
      super(superState);
    }

    /** @param source parcel */
    DateInputState(final Parcel source) {
      // Reads in the order writeToParcel writes: the date's millis, with -1 meaning no date, then
      // 1 or 0 for the picker flag.
      super(source);
      long time = source.readLong();
      selectedDate = time != -1L ? new Date(time) : null;
      pickerOpen = source.readInt() == 1;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
      super.writeToParcel(dest, flags);
      dest.writeLong(selectedDate == null ? -1L : selectedDate.getTime());
      dest.writeInt(pickerOpen ? 1 : 0);
    }

    /** Creator. */
    public static final Creator<DateInputState> CREATOR = new Creator<DateInputState>() {
      @Override
      public DateInputState createFromParcel(final Parcel source) {
        return new DateInputState(source);
      }

      @Override
      public DateInputState[] newArray(final int size) {
        return new DateInputState[size];
      }
    };

  }

}
