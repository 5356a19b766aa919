// Stand-in for FloatLabel (org.ligi.floatlabel, not served by a registry): a layout that shows its
// hint as a label above its EditText child. Only the members the project calls.
package org.ligi.floatlabel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingLabelLayout extends LinearLayout {
  private final TextView label;

  public FloatingLabelLayout(Context context) {
    this(context, null);
  }

  public FloatingLabelLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    label = new TextView(context);
    label.setVisibility(GONE);
    addView(label, 0);
  }

  /** The EditText child of this layout, or null when it has none. */
  public EditText getEditText() {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child instanceof EditText) {
        return (EditText) child;
      }
    }
    return null;
  }

  /** Shows the hint in the empty field and as the label above it. */
  public void setHint(CharSequence hint) {
    label.setText(hint);
    label.setVisibility(hint == null ? GONE : VISIBLE);
    EditText editText = getEditText();
    if (editText != null) {
      editText.setHint(hint);
    }
  }
}
