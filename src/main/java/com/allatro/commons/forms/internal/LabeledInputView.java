/*
 * Base class for a LinearLayout input that shows a label and an optional description above a value
 * widget. Each constructor inflates the subclass's layout into this view and keeps references to
 * the label and description TextViews. Subclasses supply the layout, the adapter and the
 * selection. The formatted getter and setter go through the adapter, cast to ValueFormatter, to
 * turn a selected value into a string and a string back into a position.
 */
package com.allatro.commons.forms.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatro.commons.forms.FormResources;

/** Base class for an input control with a label. */
public abstract class LabeledInputView<AT> extends LinearLayout {
  /** Label view. */
  private TextView labelView;
  /** Description view. */
  private TextView descriptionView;

  protected LabeledInputView(final Context context) {
    super(context);
    // inflateViews runs inside the superclass constructor, before any subclass field initializers,
    // so getLayoutId and overrides of inflateViews must not rely on subclass instance state.
    inflateViews();
  }

  protected LabeledInputView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    inflateViews();
  }

  protected LabeledInputView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    inflateViews();
  }

  /**
   * @return resource ID of the layout
   */
  abstract int getLayoutId();

  /** Inflate views. */
  void inflateViews() {
    // Passing this as root attaches the inflated views as children of this layout.
    LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    labelView = (TextView) com.stanfy.enroscar.views.a_2.a(this, FormResources.FormViewIds.allatro_forms_field_label);
    descriptionView = (TextView) com.stanfy.enroscar.views.a_2.a(this, FormResources.FormViewIds.allatro_forms_field_description);
  }

  TextView getLabelView() {
    return labelView;
  }

  /** @param label a label */
  public void setLabel(final CharSequence label) {
    labelView.setText(label);
  }

  /** @param description a description */
  public void setDescription(final CharSequence description) {
    // A missing description view makes this a no-op, but setLabel has no such guard.
    if (descriptionView != null) {
      descriptionView.setText(description);
    }
  }

  public abstract AT getAdapter();

  public abstract <T> T getSelectedValue();

  public String getSelectedValueFormatted() {
    // The adapter must implement ValueFormatter, or this cast throws ClassCastException.
    return ((ValueFormatter) getAdapter()).formatValue(getSelectedValue());
  }

  public abstract void setAdapter(AT adapter);

  public void setSelectedValueFormatted(final String value) {
    // The index from findPosition goes straight to setSelection, with no range check here;
    // restoring a string from getSelectedValueFormatted needs formatValue and findPosition to
    // agree.
    setSelection(((ValueFormatter) getAdapter()).findPosition(value));
  }

  public abstract void setSelection(int position);

  public interface ValueFormatter<T> {
    String formatValue(T value);

    int findPosition(String value);
  }
}
