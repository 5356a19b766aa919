package com.allatro.commons.forms.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.allatro.commons.forms.FormResources;
import com.allatro.commons.forms.internal.ValueConverter;
import com.squareup.timessquare.CalendarPickerView;
import com.stanfy.enroscar.views.a_2;

import java.util.Calendar;
import java.util.Date;

/** Component used in form that is responsible for choosing date. */
public interface DatePick {

  // CHECKSTYLE:OFF

  /** Modes. */
  enum Mode {
    /** Time mode. */
    TIME {
      @Override
      Date machineParse(final String value) {
        // Parses the TIME machine string; it must accept what machineFormat below produces.
        return new Date(org.threeten.bp.LocalTime.parse(value).atDate(org.threeten.bp.LocalDate.now()).atZone(org.threeten.bp.ZoneId.systemDefault()).toInstant().toEpochMilli());
      }

      @Override
      String machineFormat(final Date date) {
        return org.threeten.bp.Instant.ofEpochMilli(date.getTime()).atZone(org.threeten.bp.ZoneId.systemDefault()).toLocalTime().format(org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_TIME);
      }
    },
    /** Date mode. */
    DATE {
      @Override
      Date machineParse(final String value) {
        return new Date(org.threeten.bp.LocalDate.parse(value).atStartOfDay().atZone(org.threeten.bp.ZoneId.systemDefault())
            .toInstant().toEpochMilli());
      }

      @Override
      String machineFormat(final Date date) {
        // Formats the DATE machine string that DateField reports and that setFormattedValue parses
        // back.
        return org.threeten.bp.Instant.ofEpochMilli(date.getTime()).atZone(org.threeten.bp.ZoneId.systemDefault()).toLocalDate().format(org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE);
      }
    },
    /** Both time and date. */
    TIME_AND_DATE {
      @Override
      Date machineParse(final String value) {
        // TIME_AND_DATE hands both directions to ValueConverter.
        return new Date(ValueConverter.parseValue(value).toEpochMilli());
      }

      @Override
      String machineFormat(final Date date) {
        return ValueConverter.formatValue(org.threeten.bp.Instant.ofEpochMilli(date.getTime()));
      }
    };

    /** @param value value */
    abstract Date machineParse(String value);

    /** @param date date */
    abstract String machineFormat(Date date);
  }

  // CHECKSTYLE:ON

  /** Listener that is called when picked date changes. */
  interface DateChangeListener {
    /** @param d picked date */
    void onDateChanged(Date d);
  }

  /** @param dl listener */
  void setDateListener(DateChangeListener dl);

  /**
   * @param minDate minimum date
   * @param maxDate maximum date
   */
  void setDateRange(final org.threeten.bp.Duration minDate, final org.threeten.bp.Duration maxDate );

  /** @param mode mode */
  void setMode(Mode mode);

  /** @param time time */
  void setDate(Date time);

  /** @return time */
  Date getDate();

  /**
   * @param inflater layout inflater
   * @param parent parent
   * @return picker view
   */
  View createView(LayoutInflater inflater, ViewGroup parent);


  /** Default date pick. */
  class DefaultDatePick implements DatePick {

    /** Date listener. */
    private DateChangeListener dateListener;
    /** Minimum date offset. */
    private org.threeten.bp.Duration minDate;
    /** Maximum date offset. */
    private org.threeten.bp.Duration maxDate;
    /** Calendar. */
    private Calendar calendar = Calendar.getInstance();

    /** Mode. */
    private Mode mode = Mode.TIME_AND_DATE;

    /** Views. */
    private CalendarPickerView calendarView;

    /** Time pick. */
    private TimePicker timePicker;

    /** Whole view. */
    private View pickerView;

    @Override
    public void setMode(final Mode m) {
      mode = m;

      // Before createView there are no widgets to update; createView applies the current mode
      // itself.
      if (pickerView != null) {
        updateVisibility();
      }
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup parent) {
      // The view is built once and the same instance is returned on later calls. This is what lets
      // DateInput remove it and add it again.
      if (pickerView == null) {
        // container
        pickerView = inflater.inflate(FormResources.FormLayouts.allatro_forms_input_datepicker, parent, false);
        // inner views
        calendarView = (CalendarPickerView) a_2.a(pickerView, FormResources.FormViewIds.service_form_date_picker);
        timePicker = (TimePicker) a_2.a(pickerView, FormResources.FormViewIds.service_form_time_picker);

        updateVisibility();

        // Both widgets are filled from the held calendar only after updateVisibility has looked
        // them up.
        bindCalendar();
        bindTimePicker();
      }

      return pickerView;
    }

    /** Updates visibility of calendar and time pick fields. */
    private void updateVisibility() {
      switch (mode) {
        case TIME:
          timePicker.setVisibility(View.VISIBLE);
          calendarView.setVisibility(View.GONE);
          break;
        case DATE:
          timePicker.setVisibility(View.GONE);
          calendarView.setVisibility(View.VISIBLE);
          break;
        default:
          timePicker.setVisibility(View.VISIBLE);
          calendarView.setVisibility(View.VISIBLE);
          break;
      }
    }

    /** Binds time picker. */
    private void bindTimePicker() {
      // HOUR_OF_DAY gives 0 to 23, the range the picker expects regardless of the 12/24-hour
      // display.
      timePicker.setOnTimeChangedListener(null);
      timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
      timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
      timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(final TimePicker view, final int hourOfDay, final int minute) {
          // Only hour and minute change; the day already in the calendar is kept.
          calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
          calendar.set(Calendar.MINUTE, minute);
          if (dateListener != null) {
            dateListener.onDateChanged(getDate());
          }
        }
      });
    }

    /** Binds calendar. */
    private void bindCalendar() {
      // Offsets must be non-null before they are converted to dates below.
      ensureDateRange();

      // A separate Calendar is used so the held selection is not moved while the range bounds are
      // computed.
      Calendar calendar = Calendar.getInstance();

      calendar.setTime(this.calendar.getTime());
      // The range is measured from the currently held date, not from today. toDays() is added as whole
      // days after an int cast.
      calendar.add(Calendar.DATE, (int) minDate.toDays());
      Date minDate = calendar.getTime();

      calendar.setTime(this.calendar.getTime());
      // One extra day is added beyond the max offset so that the last offset day stays inside the
      // range given to the calendar view.
      calendar.add(Calendar.DATE, 1 + (int) maxDate.toDays());
      Date maxDate = calendar.getTime();

      calendarView.init(minDate, maxDate)
          .withSelectedDate(this.calendar.getTime())
          .inMode(CalendarPickerView.SelectionMode.SINGLE);
      calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
        @Override
        public void onDateSelected(final Date date) {
          // setTime replaces the whole instant, so the held hour and minute are put back after the
          // picked day is taken.
          final int hour = DefaultDatePick.this.calendar.get(Calendar.HOUR_OF_DAY);
          final int minute = DefaultDatePick.this.calendar.get(Calendar.MINUTE);
          DefaultDatePick.this.calendar.setTime(date);
          DefaultDatePick.this.calendar.set(Calendar.HOUR_OF_DAY, hour);
          DefaultDatePick.this.calendar.set(Calendar.MINUTE, minute);
          if (dateListener != null) {
            dateListener.onDateChanged(getDate());
          }
        }
        @Override
        public void onDateUnselected(final Date date) { /* ignore */ }
      });
    }

    /** Sets default range offsets if none were given. */
    private void ensureDateRange(){
      // Defaults apply only to a bound that is still null. Passing null to setDateRange brings the
      // default back on the next bind.
      if( minDate == null){
        minDate = org.threeten.bp.Duration.ofDays(-7L);
      }

      if(maxDate == null){
        maxDate = org.threeten.bp.Duration.ofDays(365L);
      }
    }

    @Override
    public void setDateListener(final DateChangeListener dl) {
      dateListener = dl;
      // Once the view exists, both widgets are bound again.
      if (pickerView != null) {
        bindCalendar();
        bindTimePicker();
      }
    }

    @Override
    public void setDateRange(final org.threeten.bp.Duration min, final org.threeten.bp.Duration max) {
      maxDate = max;
      minDate = min;
      // The new range is applied straight away only if the view exists; otherwise it is used when
      // createView binds the calendar.
      if (pickerView != null) {
        bindCalendar();
      }
    }

    @Override
    public void setDate(final Date time) {
      calendar.setTime(time);
      // Rebinding moves the shown calendar day and time to the new date and recomputes the range
      // around it.
      if (pickerView != null) {
        bindCalendar();
        bindTimePicker();
      }
    }

    @Override
    public Date getDate() {
      return calendar.getTime();
    }

  }

}
