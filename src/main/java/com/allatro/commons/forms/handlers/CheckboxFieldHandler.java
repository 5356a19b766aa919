/*
 * Handles a multi-select field whose value is the list of keys of the checked option buttons, each
 * button tagged with an OptionTag. Default keys added with addKey are checked after the base class
 * has built the options. saveValue stores the checked keys as a string array under "checked".
 * restoreValue clears every button before checking the saved keys again. validate counts the
 * checked keys and tests the count against the required flag and an optional inclusive [min, max]
 * range.
 */
package com.allatro.commons.forms.handlers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.allatro.commons.forms.R;
import com.allatro.commons.forms.ValidationResult;
import com.stanfy.enroscar.views.a_2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
* Represents a checkbox field handler.
*/
public class CheckboxFieldHandler extends OptionsField<CheckboxFieldHandler> {

  /** Default checked keys. */
  private List<String> keys = new ArrayList<String>(2);
  /** Allowed range. */
  private int[] allowedRange;

  @Override
  public Object getValue(View fieldView) {
    return readCheckedKeys(fieldView);
  }

  public CheckboxFieldHandler() {
    super(R.layout.allatro_forms_input_multiple_choice, R.layout.allatro_forms_input_checkbox);
  }

  public CheckboxFieldHandler addKey(String key) {
    keys.add(key);
    return this;
  }

  /**
   * Sets the allowed range.
   * @param allowedRange range
   */
  public void setRange(int[] allowedRange) {
    // isInRange and rangeError read the array as inclusive [min, max], so it needs at least two
    // elements. A null array turns off range checks.
    this.allowedRange = allowedRange;
  }

  @Override
  protected void bindView(View fieldView) {
    // The base binding must run first so that the option buttons exist before default keys are
    // checked.
    super.bindView(fieldView);
    if (!keys.isEmpty()) {
      ViewGroup layout = (ViewGroup) a_2.a(fieldView, R.id.allatro_forms_field_value);
      for (String key : keys) {
        checkKey(layout, key);
      }
    }
  }

  /**
   * Reads checked fields.
   * @param fieldView field to read
   * @return list of keys
   */
  public List<String> readCheckedKeys(View fieldView) {
    ViewGroup layout = (ViewGroup) a_2.a(fieldView, R.id.allatro_forms_field_value);

    // Keys come back in child order, not in the order the user checked them.
    List<String> checkedKeys = new LinkedList<String>();
    for (int i = 0; i < layout.getChildCount(); i++) {
      // Every child of the value container must be a CompoundButton tagged with an OptionTag,
      // because the cast and the tag read depend on it.
      CompoundButton cb = (CompoundButton) layout.getChildAt(i);
      if (cb.isChecked()) {
        checkedKeys.add((((OptionTag) cb.getTag()).key));
      }
    }
    return checkedKeys;
  }

  @Override
  public Parcelable saveValue(View fieldView) {
    Bundle result = new Bundle(1);
    List<String> checkedKeys = readCheckedKeys(fieldView);
    // No selection is saved as an empty array rather than left out, so restoring it clears every
    // box.
    result.putStringArray("checked", checkedKeys.toArray(new String[checkedKeys.size()]));
    return result;
  }

  @Override
  public void restoreValue(Parcelable value, View fieldView) {
    Bundle b = (Bundle) value;
    if (b != null && b.containsKey("checked")) {
      String[] objKeys = b.getStringArray("checked");
      if (objKeys == null) {
        throw new IllegalStateException("Checked keys array is null");
      }
      ViewGroup layout = (ViewGroup) a_2.a(fieldView, R.id.allatro_forms_field_value);
      // Unchecking everything first makes the restored state match the saved keys exactly, instead
      // of adding them to the defaults checked in bindView.
      for (int i = 0; i < layout.getChildCount(); i++) {
        CompoundButton cb = (CompoundButton) layout.getChildAt(i);
        cb.setChecked(false);
      }
      for (String key : objKeys) {
        checkKey(layout, key);
      }
    }
  }

  @Override
  public ValidationResult validate(Context context, View view) {
    int count = readCheckedKeys(view).size();
    ValidationResult result = ValidationResult.VALID;

    // Example with range {2, 3}: a required field with 0 checked gets the selection error, 1 gets
    // the min-range error, 4 gets the max-range error, and 2 or 3 is valid.
    if (isRequired()) {
      if (count == 0) {
        result = selectionError(context);
      } else if (allowedRange != null && !isInRange(count)) {
        result = rangeError(context, count);
      }
    } else { // not required
      // If the field is not required, 0 checked boxes with range {2, 3} still fails here with the
      // min-range error.
      if (allowedRange != null && !isInRange(count)) {
        result = rangeError(context, count);
      }
    }
    return result;
  }

  private void checkKey(ViewGroup layout, String key) {
    for (int i = 0; i < layout.getChildCount(); i++) {
      CompoundButton cb = (CompoundButton) layout.getChildAt(i);
      Object tag = cb.getTag();
      // A key that matches several buttons checks all of them, and an unknown key checks nothing.
      if (((OptionTag) tag).key.equals(key)) {
        cb.setChecked(true);
      }
    }
  }

  private boolean isInRange(int count) {
    return count >= allowedRange[0] && count <= allowedRange[1];
  }

  private ValidationResult rangeError(Context context, int count) {
    ValidationResult result;
    // The bound is used both as the plural quantity and as the first format argument, and the
    // label follows it.
    if (count < allowedRange[0]) {
      result = new ValidationResult(context.getResources().getQuantityString(
          R.plurals.allatro_forms_validation_checkbox_min_range_error,
          allowedRange[0], Integer.valueOf(allowedRange[0]), getLabel()
      ));
    } else if (count > allowedRange[1]) {
      result = new ValidationResult(context.getResources().getQuantityString(
          R.plurals.allatro_forms_validation_checkbox_max_range_error,
          allowedRange[1], Integer.valueOf(allowedRange[1]), getLabel()
      ));
    } else {
      // validate calls rangeError only when the count is out of range, so this branch is not
      // reached from there.
      result = selectionError(context);
    }
    return result;
  }

  private ValidationResult selectionError(Context context) {
    return new ValidationResult(context.getResources().getString(
        R.string.allatro_forms_validation_checkbox_error, getLabel()
    ));
  }

}
