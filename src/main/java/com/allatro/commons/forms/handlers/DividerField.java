package com.allatro.commons.forms.handlers;

import android.content.Context;
import android.view.View;

import com.allatro.commons.forms.FormResources;
import com.allatro.commons.forms.ValidationResult;

/** Form divider ignores label and description. */
public class DividerField extends AbstractFormField implements TitledField {

  /**
   * Inflates divider.
   */
  public DividerField() {
    super(FormResources.FormLayouts.allatro_forms_divider);
    // A placeholder label is set so that createView's non-empty label check passes. withLabel
    // never replaces it.
    label = "Not defined for non value fields";
  }

  @Override
  public DividerField withLabel(final String label) {
    return ignoreLabel(label);
  }

  @Override
  public DividerField withDescription(final String description) {
    return ignoreDescription(description);
  }

  @Override
  public String getName() {
    // A divider still needs a name, since createView rejects an empty one.
    return name;
  }

  @Override
  public ValidationResult validate(final Context context, final View view) { return ValidationResult.VALID; }

  @Override
  public Object getValue(final View view) {
    return null;
  }

  @Override
  protected void bindView(final View view) {
    // nothing to bind
  }

  public DividerField ignoreLabel(final String label) {
    return this;
  }

  public DividerField ignoreDescription(final String description) {
    return this;
  }
}
