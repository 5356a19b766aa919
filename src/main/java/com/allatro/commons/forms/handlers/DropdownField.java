/*
 * A dropdown form field whose options are key/label pairs, shown through a SpinnerOptionAdapter on
 * a SpinnerInput view. The field's value is the key of the selected option, and saving and
 * restoring use a Bundle holding that key under "selected".
 */
package com.allatro.commons.forms.handlers;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.allatro.commons.forms.FormResources;
import com.allatro.commons.forms.internal.SpinnerInput;

import java.util.ArrayList;

/**
 * Spinner field.
 */
public class DropdownField extends AbstractFormField<DropdownField> {

  /**
   * Options.
   */
  private final ArrayList<OptionTag> options = new ArrayList<OptionTag>(5);

  /**
   * Selected value.
   */
  private String selectedValue;

  @Override
  public Object getValue(final View v) {
    return getSelectedKey(v);
  }

  public DropdownField() {
    super(FormResources.FormLayouts.allatro_forms_input_dropdown);
  }

  /**
   * Adds an option.
   * @param key key
   * @param label option label
   * @return field
   */
  public DropdownField addOption(final String key, final String label) {
    requireNonEmpty("label", label);
    options.add(new OptionTag(key, label));
    return this;
  }

  /**
   * @param key selected value key
   * @return field
   */
  public DropdownField withSelected(final String key) {
    selectedValue = key;
    return this;
  }

  @Override
  protected void bindView(final View view) {
    SpinnerInput spinner = (SpinnerInput) view;
    spinner.setLabel(label);
    spinner.setDescription(description);

    // Options are copied into an array when the view is bound, so options added afterwards do not
    // reach views already made. A preset key is located by findPosition; a key with no option
    // gives -1, which is passed on unchanged.
    SpinnerOptionAdapter adapter = new SpinnerOptionAdapter(options.toArray(new OptionTag[options.size()]));
    spinner.setAdapter(adapter);

    if (selectedValue != null) {
      spinner.setSelection(adapter.findPosition(selectedValue));
    }
  }

  /**
   * @param view field view
   * @return key of selected option
   */
  public String getSelectedKey(final View view) {
    // No selection gives a null key, and so does an option added with a null key, since addOption
    // checks only the label.
    OptionTag tag = (OptionTag) ((SpinnerInput) view).getSelectedValue();
    return tag == null ? null : tag.key;
  }

  @Override
  public Parcelable saveValue(final View view) {
    Bundle bundle = new Bundle(1);
    bundle.putString("selected", getSelectedKey(view));
    return bundle;
  }

  @Override
  public void restoreValue(final Parcelable state, final View view) {
    Bundle bundle = (Bundle) state;
    // A missing bundle, missing entry or null key leaves the current selection untouched.
    if (bundle != null && bundle.containsKey("selected")) {
      String s = bundle.getString("selected");
      if (s != null) {
        SpinnerInput spinnerInput = (SpinnerInput) view;
        spinnerInput.setSelection(((SpinnerOptionAdapter) spinnerInput.getAdapter()).findPosition(s));
      }
    }
  }

}
