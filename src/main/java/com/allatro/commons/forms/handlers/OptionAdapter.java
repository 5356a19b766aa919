/*
 * A list adapter over a fixed array of options that shows each option's label in a single text
 * item view.
 */
package com.allatro.commons.forms.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allatro.commons.forms.FormResources;

/**
 * Option adapters which always have the same content.
 */
class OptionAdapter extends BaseAdapter {

  /**
   * Options that are shown by spinner.
   */
  private final OptionTag[] options;

  /**
   * @param options options
   */
  public OptionAdapter(final OptionTag[] options) {
    this.options = options;
  }

  /**
   * Item ids are positions, which stay stable because the array field is final and is never
   * reassigned.
   */
  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public int getCount() {
    return options.length;
  }

  @Override
  public OptionTag getItem(final int i) {
    return getOption(i);
  }

  /**
   * @param i position
   * @return option
   */
  public OptionTag getOption(final int i) {
    return options[i];
  }


  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    TextView view;
    // A recycled view is cast to TextView and only its text is replaced, so the item layout's root
    // must be a TextView.
    if (convertView != null) {
      view = (TextView) convertView;
    } else {
      view = (TextView) LayoutInflater.from(parent.getContext()).inflate(
          FormResources.FormLayouts.allatro_forms_item_choice, parent, false);
    }
    view.setText(options[position].label);
    return view;
  }

}
