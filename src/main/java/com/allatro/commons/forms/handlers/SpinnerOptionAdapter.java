/*
 * Adds key-based formatting and lookup to the option adapter for the spinner input.
 */
package com.allatro.commons.forms.handlers;

import com.allatro.commons.forms.internal.LabeledInputView;

/**
 * Option adapter for spinner.
 */
public final class SpinnerOptionAdapter extends OptionAdapter implements LabeledInputView.ValueFormatter<OptionTag> {

  /**
   * @param options options
   */
  public SpinnerOptionAdapter(final OptionTag[] options) {
    super(options);
  }

  @Override
  public String formatValue(final OptionTag tag) {
    return tag.key;
  }

  /**
   * @param key key
   * @return option position
   */
  @Override
  public int findPosition(final String key) {
    // Linear scan that returns the first match, with null matching a null key; for keys a, b, a,
    // looking up a gives 0 and c gives -1.
    for (int i = 0; i < getCount(); i++) {
      OptionTag o = getOption(i);
      if ((o.key == null && key == null) || (o.key != null && o.key.equals(key))) {
        return i;
      }
    }
    return -1;
  }

}
