/*
 * Keeps the plain text field's hint, default value, validation and state handling, and switches
 * its edit text to multi-line text input.
 */
package com.allatro.commons.forms.handlers;

import android.text.InputType;
import android.view.View;

import org.ligi.floatlabel.FloatingLabelLayout;

/**
* Multiline text.
*/
public class MultilineTextFieldHandler extends TextFieldHandler {

  @Override
  protected void bindView(View view) {
    super.bindView(view);
    FloatingLabelLayout flt = (FloatingLabelLayout) view;
    flt.getEditText().setSingleLine(false);
    flt.getEditText().setInputType(
        InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_FLAG_MULTI_LINE
    );
  }
}
