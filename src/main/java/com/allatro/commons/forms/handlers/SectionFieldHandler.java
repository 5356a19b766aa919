/*
 * Renders a section header that takes no input. The label and description are shown with markdown
 * links rendered by MarkdownLinkRenderer and made clickable. Each is hidden when its hide flag is
 * set or its text is empty. The section always validates as VALID and returns null as its value,
 * so it adds nothing to the form data. Its setters return this so calls can be chained.
 */
package com.allatro.commons.forms.handlers;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.allatro.commons.forms.MarkdownLinkRenderer;
import com.allatro.commons.forms.R;
import com.allatro.commons.forms.ValidationResult;
import com.stanfy.enroscar.views.a_2;

/**
* Represents a section handler.
*/
public class SectionFieldHandler extends AbstractFormField<SectionFieldHandler> implements TitledField {

  /** Hide or show label. */
  private boolean hideLabel;
  /** Hide or show description. */
  private boolean hideDescription;

  public SectionFieldHandler() {
    super(R.layout.allatro_forms_section);
  }

  /**
   * Sets a section description.
   * @param description a description
   * @return this
   */
  public SectionFieldHandler setDescription(String description) {
    this.description = description;
    return this;
  }

  public SectionFieldHandler setHideLabel(boolean hideLabel) {
    this.hideLabel = hideLabel;
    return this;
  }

  public SectionFieldHandler setHideDescription(boolean hideDescription) {
    this.hideDescription = hideDescription;
    return this;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public ValidationResult validate(Context context, View view) {
    return ValidationResult.VALID;
  }

  @Override
  protected void bindView(View view) {

    TextView labelTextView = (TextView) a_2.a(view, R.id.allatro_forms_field_label);
    // GONE rather than INVISIBLE, so a hidden label takes no space in the layout.
    if (hideLabel || TextUtils.isEmpty(label)) {
      labelTextView.setVisibility(View.GONE);
    } else {
      setFormattedText(labelTextView, label);
      labelTextView.setVisibility(View.VISIBLE);
    }

    TextView descriptionTextView = (TextView) a_2.a(view, R.id.allatro_forms_field_description);
    // The description follows the same rule as the label, with its own hide flag.
    if (hideDescription || TextUtils.isEmpty(description)) {
      descriptionTextView.setVisibility(View.GONE);
    } else {
      setFormattedText(descriptionTextView, description);
      descriptionTextView.setVisibility(View.VISIBLE);
    }

  }

  protected void setFormattedText(TextView textView, String text) {
    // Without LinkMovementMethod the rendered links would show but not respond to taps.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setText(new MarkdownLinkRenderer().render(text));
  }

  @Override
  public Object getValue(View fieldView) {
    return null;
  }

}
