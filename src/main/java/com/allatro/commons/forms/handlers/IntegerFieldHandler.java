package com.allatro.commons.forms.handlers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.allatro.commons.forms.R;
import com.allatro.commons.forms.ValidationResult;

import org.ligi.floatlabel.FloatingLabelLayout;

/**
* Represents a handler for an integer field.
*/
public class IntegerFieldHandler extends AbstractFormField<IntegerFieldHandler> {

  /**
   * Kept as text so bindView can put it straight into the EditText. setDefaultValue rejects null,
   * so this is null only until a default is set.
   */
  private String defaultValue;
  private Long minValue;
  private Long maxValue;

  @Override
  public Object getValue(View fieldView) {
    return readLong(fieldView);
  }

  public IntegerFieldHandler() {
    super(R.layout.allatro_forms_input_text);
  }

  @Override
  protected void bindView(View view) {
    FloatingLabelLayout flt = (FloatingLabelLayout) view;
    flt.setHint(label);
    flt.getEditText().setContentDescription(label);
    if (!TextUtils.isEmpty(defaultValue)) {
      flt.getEditText().setText(defaultValue);
    }
    // The signed flag allows a leading minus, which matches Long.valueOf accepting negative
    // values.
    flt.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
  }

  /**
   * Sets the default value for the field.
   * @param value value to set
   * @return this
   */
  public IntegerFieldHandler setDefaultValue(Long value) {
    if (value == null) throw new IllegalArgumentException("Can't use Null as default value.");
    this.defaultValue = String.valueOf(value);
    return this;
  }

  /**
   * Sets the lower allowed limit of the field.
   * @param minValue lower allowed limit
   * @return this
   */
  public IntegerFieldHandler setMinValue(Long minValue) {
    this.minValue = minValue;
    return this;
  }

  /**
   * Sets the upper allowed limit of the field.
   * @param maxValue upper allowed limit.
   * @return this
   */
  public IntegerFieldHandler setMaxValue(Long maxValue) {
    this.maxValue = maxValue;
    return this;
  }

  /**
   * Reads the integer value, performing the parse if needed.
   * @param fieldView field
   * @return integer value or null if the input can't be parsed
   */
  public Long readLong(View fieldView) {
    String text = readText(fieldView);
    Long longVal;
    try {
      // Long.valueOf throws NumberFormatException on empty text, non-digits or values outside the
      // long range, and all of these become null. For example, "-12" gives -12 and "" gives null.
      longVal = Long.valueOf(text);
    } catch (NumberFormatException e) {
      longVal = null;
    }
    return longVal;
  }

  @Override
  public ValidationResult validate(Context context, View view) {

    String text = readText(view);
    // Empty input skips the range checks, so only a required field fails when blank.
    if (!TextUtils.isEmpty(text)) {
      try {
        Long intText = Long.valueOf(text);

        // Both bounds are inclusive: with min 5, the value 5 passes. Min is checked before max, so
        // if both fail only the min message is returned.
        if (minValue != null && minValue > intText) {
          return new ValidationResult(
              context.getString(R.string.allatro_forms_validation_integer_min_error, label, minValue)
          );
        }
        if (maxValue != null && maxValue < intText) {
          return new ValidationResult(
              context.getString(R.string.allatro_forms_validation_integer_max_error, label, maxValue)
          );
        }

      } catch (NumberFormatException e) {
        // Reached for non-numeric text or for a number that overflows long, such as twenty nines.
        Log.e("IntegerField", "Invalid user input", e);
        return new ValidationResult(
            context.getString(R.string.allatro_forms_validation_integer_error, label)
        );
      }
    } else if (required) {
      return new ValidationResult(
          context.getString(R.string.allatro_forms_validation_error, label)
      );
    }
    return ValidationResult.VALID;
  }

  private String readText(View flt) {
    return ((FloatingLabelLayout) flt).getEditText().getText().toString();
  }

  @Override
  public Parcelable saveValue(View fieldView) {
    Bundle result = new Bundle(1);
    // Saves the raw text rather than the parsed value, so unparsable input comes back exactly as
    // typed.
    result.putString("integer", readText(fieldView));
    return result;
  }

  @Override
  public void restoreValue(Parcelable value, View fieldView) {
    Bundle b = (Bundle) value;
    // A null bundle or a missing key leaves the current text untouched.
    if (b != null && b.containsKey("integer")) {
      final String text = b.getString("integer");
      ((FloatingLabelLayout) fieldView).getEditText().setText(text);
    }
  }
}
