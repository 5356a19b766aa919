/*
 * Spinner-backed input: the inherited label and description inflation is extended to also keep the
 * value view as a Spinner, and every adapter and selection call is delegated to that Spinner.
 * After each layout pass it checks whether the label wrapped in a horizontal row and, if so,
 * restacks the control vertically.
 */
package com.allatro.commons.forms.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.allatro.commons.forms.FormResources;

/** Spinner input implementation. */
public class SpinnerInput extends LabeledInputView<SpinnerAdapter> {
  /** Spinner widget. */
  private Spinner spinner;

  public SpinnerInput(final Context context) {
    super(context);
  }

  public SpinnerInput(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public SpinnerInput(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  void inflateViews() {
    super.inflateViews();
    // This assignment happens during the superclass constructor; it survives only because the
    // spinner field has no initializer, which would otherwise reset it once super returns.
    spinner = (Spinner) com.stanfy.enroscar.views.a_2.a(this, FormResources.FormViewIds.allatro_forms_field_value);
  }

  @Override
  protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
    super.onLayout(changed, l, t, r, b);
    // Runs after super.onLayout so the label's line count is known. Once vertical, the condition
    // stays false, so the switch happens at most once and is never undone.
    if (getOrientation() == HORIZONTAL && getLabelView().getLayout().getLineCount() > 1) {
      // label takes more than one line: drop its weight and switch to vertical orientation
      LinearLayout.LayoutParams labelParams = (LayoutParams) getLabelView().getLayoutParams();
      // In a vertical layout a nonzero weight would hand leftover height to the label, so it is
      // cleared to keep the label at its natural height.
      labelParams.weight = 0;
      getLabelView().setLayoutParams(labelParams);
      setOrientation(LinearLayout.VERTICAL);
    }
  }

  @Override
  int getLayoutId() {
    return FormResources.FormLayouts.allatro_forms_input_spinner;
  }

  @Override
  public SpinnerAdapter getAdapter() {
    return spinner.getAdapter();
  }

  public Spinner getSpinnerView() {
    return spinner;
  }

  @Override
  public void setAdapter(final SpinnerAdapter adapter) {
    spinner.setAdapter(adapter);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getSelectedValue() {
    // Unchecked: if the caller's T does not match the item type, ClassCastException surfaces at
    // the caller's assignment.
    return (T) spinner.getSelectedItem();
  }

  @Override
  public void setSelection(final int position) {
    // Also the end point of the inherited setSelectedValueFormatted.
    spinner.setSelection(position);
  }
}
