/*
 * Handles a single-line text input inside a FloatingLabelLayout, using the label as both hint and
 * content description. readText turns empty input into null, and getValue, saveValue and validate
 * all go through it. validate applies the optional minimum and maximum lengths only to non-empty
 * text. For empty text it reports an error only if the field is required.
 */
package com.allatro.commons.forms.handlers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.allatro.commons.forms.R;
import com.allatro.commons.forms.ValidationResult;

import org.ligi.floatlabel.FloatingLabelLayout;

/**
* Simple text field handler.
*/
public class TextFieldHandler extends AbstractFormField<TextFieldHandler> {

  private String defaultValue;
  private Integer maxLength;
  private Integer minLength;

  @Override
  public Object getValue(View fieldView) {
    return readText(fieldView);
  }

  public TextFieldHandler() {
    super(R.layout.allatro_forms_input_text);
  }

  /**
   *  Sets a default field value.
   *  @param defaultValue string value to pre-populate the field with
   *  @return this
   */
  public TextFieldHandler setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
    return this;
  }

  @Override
  protected void bindView(View view) {
    FloatingLabelLayout flt = (FloatingLabelLayout) view;
    flt.setHint(label);
    flt.getEditText().setContentDescription(label);
    // An empty default is skipped, so the field keeps whatever text it already shows.
    if (!TextUtils.isEmpty(defaultValue)) {
      flt.getEditText().setText(defaultValue);
    }
  }

  /**
   * Reads user input.
   * @param view view being read
   * @return user input or null if no input
   */
  public String readText(View view) {
    final String s = ((FloatingLabelLayout) view).getEditText().getText().toString();
    // Empty input becomes null, so callers only need to check for null.
    return TextUtils.isEmpty(s) ? null : s;
  }

  public TextFieldHandler setMinLength(Integer minLength) {
    this.minLength = minLength;
    return this;
  }

  public TextFieldHandler setMaxLength(Integer maxLength) {
    this.maxLength = maxLength;
    return this;
  }

  @Override
  public Parcelable saveValue(View fieldView) {
    Bundle result = new Bundle(1);
    // Empty input is stored as a null string under "text". Restoring that calls setText(null),
    // which leaves the field empty.
    result.putString("text", readText(fieldView));
    return result;
  }

  @Override
  public void restoreValue(Parcelable value, View fieldView) {
    Bundle b = (Bundle) value;
    if (b != null && b.containsKey("text")) {
      final String text = b.getString("text");
      ((FloatingLabelLayout) fieldView).getEditText().setText(text);
    }
  }

  @Override
  public ValidationResult validate(Context context, View view) {

    String text = readText(view);
    // Length limits apply only to non-empty text, so an empty optional field passes even when
    // minLength is set.
    if (!TextUtils.isEmpty(text)) {
      // Example: with minLength 3, the text "ab" fails here; with maxLength 3, the text "abcd"
      // fails the next check.
      if (minLength != null && text.length() < minLength.intValue()) {
        return new ValidationResult(
            context.getString(R.string.allatro_forms_validation_text_min_error, label, minLength)
        );
      }
      // A maxLength of 0 means there is no upper limit.
      if (maxLength != null && maxLength.intValue() != 0 && text.length() > maxLength.intValue()) {
        return new ValidationResult(
            context.getString(R.string.allatro_forms_validation_text_max_error, label, maxLength)
        );
      }
    } else if (required) {
      return new ValidationResult(
          context.getString(R.string.allatro_forms_validation_error, label)
      );
    }
    return ValidationResult.VALID;
  }

}
