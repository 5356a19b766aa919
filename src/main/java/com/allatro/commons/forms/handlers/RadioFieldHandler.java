/*
 * Handles a single-choice field built from radio buttons tagged with OptionTag. Its value is the
 * checked option's key, or null when nothing is checked. A key preset with setSelectedKey is
 * checked after the base binding creates the buttons. The same key lookup restores the string
 * saved under "checked".
 */
package com.allatro.commons.forms.handlers;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RadioGroup;

import com.allatro.commons.forms.R;
import com.stanfy.enroscar.views.a_2;

public class RadioFieldHandler extends OptionsField<RadioFieldHandler> {

  private String selectedKey;

  public RadioFieldHandler() {
    super(R.layout.allatro_forms_input_single_choice, R.layout.allatro_forms_input_radio_btn);
  }

  @Override
  public Object getValue(View fieldView) {
    return readSelectedKey(fieldView);
  }

  /**
   * Check option radio button.
   * @param selectedKey Key of selected option.
   * @return this
   */
  public RadioFieldHandler setSelectedKey(String selectedKey) {
    this.selectedKey = selectedKey;
    return this;
  }

  @Override
  protected void bindView(View view) {
    super.bindView(view);

    if (selectedKey != null) {
      checkOption(view, selectedKey);
    }
  }

  private static void checkOption(View view, String key) {
    RadioGroup group = (RadioGroup) a_2.a(view, R.id.allatro_forms_field_value);
    // If no tag key matches, this stays -1 and RadioGroup.check(-1) clears the selection. If
    // several tags match, the last matching button wins.
    int selectedId = -1;
    for (int i = 0; i < group.getChildCount(); i++) {
      final View v = group.getChildAt(i);
      if (key.equals(((OptionTag) v.getTag()).key)) {
        selectedId = v.getId();
      }
    }
    group.check(selectedId);
  }

  public String readSelectedKey(View view) {
    final RadioGroup group = (RadioGroup) a_2.a(view, R.id.allatro_forms_field_value);
    final int checkedRadioButtonId = group.getCheckedRadioButtonId();
    // RadioGroup reports -1 when no button is checked, and that maps to a null key.
    if (checkedRadioButtonId == -1) {
      return null;
    }

    return ((OptionTag) group.findViewById(checkedRadioButtonId).getTag()).key;
  }

  @Override
  public Parcelable saveValue(View fieldView) {
    Bundle result = new Bundle(1);
    // With nothing selected, a null key is stored, and restoreValue then skips checking.
    result.putString("checked", readSelectedKey(fieldView));
    return result;
  }

  @Override
  public void restoreValue(Parcelable value, View fieldView) {
    Bundle b = (Bundle) value;
    if (b != null) {
      final String checked = b.getString("checked");
      if (checked != null) {
        checkOption(fieldView, checked);
      }
    }
  }

}
