package com.allatro.commons.forms.handlers;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.allatro.commons.forms.FormResources;

import java.util.Date;

/** Date field. */
public class DateField extends AbstractFormField<DateField> {

  /** Default value: empty, a date offset or a formatted date. */
  private String defaultOffset = null;
  /** maximum possible selected date */
  private org.threeten.bp.Duration maxDate = null;
  /** minimum possible selected date */
  private org.threeten.bp.Duration minDate = null;

  @Override
  public Object getValue(final View v) {
    // The value is the date in DATE machine format, not the text shown to the user.
    return formatValue(v);
  }

  public DateField() {
    super(FormResources.FormLayouts.allatro_forms_date);
  }

  /**
   * @param offset String that can be empty, a date offset or a formatted date
   * @return modified field
   */
  public DateField withDefaultOffset(final String offset){
    defaultOffset = offset;
    return this;
  }

  /**
   * @param minDate minimum possible selected date
   * @return modified field
   */
  public DateField withMinDate(final org.threeten.bp.Duration minDate){
    this.minDate = minDate;
    return this;
  }

  /**
   * @param maxDate maximum possible selected date
   * @return modified field
   */
  public DateField withMaxDate(final org.threeten.bp.Duration maxDate){
    this.maxDate = maxDate;
    return this;
  }

  @Override
  protected void bindView(final View view) {
    DateInput input = (DateInput) view;
    input.setTitle(label);

    DatePick dp = new DatePick.DefaultDatePick();

    // The range is passed on only when both bounds are set. With one or none, DefaultDatePick uses
    // its own defaults for both.
    if (minDate != null && maxDate != null){
      dp.setDateRange(minDate, maxDate);
    }

    // This binding must come before setValue and setFormattedValue, which need the pick, the mode
    // and the display format it sets up.
    input.bindDatePick(dp, DatePick.Mode.DATE);

    input.setTitle(label);

    if (TextUtils.isEmpty(defaultOffset)) {
      if (minDate == null) {
        input.setValue(new Date());
      } else {
        // With no default given, the start value is now shifted by minDate, so it falls inside the
        // minimum bound.
        input.setValue(new Date(System.currentTimeMillis() + minDate.toMillis()));
      }
    } else {
      try {
        // The default is first read as an offset from now. If that parse throws, it is treated as
        // a formatted DATE value instead.
        org.threeten.bp.Duration po = org.threeten.bp.Duration.parse(defaultOffset);
        input.setValue(new Date(System.currentTimeMillis() + po.toMillis()));
      } catch (IllegalArgumentException | org.threeten.bp.format.DateTimeParseException ex) {
        input.setFormattedValue(defaultOffset);
      }
    }
  }

  /**
   * @param view view
   * @return formated value
   */
  public String formatValue(final View view) {
    return ((DateInput) view).getFormattedValue();
  }

  @Override
  public Parcelable saveValue(final View view) {
    // The saved state is a DateInputState, which restoreValue casts back.
    return ((DateInput) view).onSaveInstanceState();
  }

  @Override
  public void restoreValue(final Parcelable value, final View view) {
    super.restoreValue(value, view);
    ((DateInput) view).onRestoreInstanceState(value);
  }

}
