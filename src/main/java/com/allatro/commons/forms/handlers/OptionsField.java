package com.allatro.commons.forms.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.allatro.commons.forms.FormResources;
import com.stanfy.enroscar.views.a_2;

import java.util.ArrayList;

/**
 * Base class for option fields.
 * @param <T> for chain calls
 */
public abstract class OptionsField<T extends OptionsField<?>> extends AbstractFormField<T> {

  /**
   * Options.
   */
  private final ArrayList<OptionTag> options = new ArrayList<OptionTag>(5);

  /**
   * Options item layout ID.
   */
  private final int itemLayoutId;

  /**
   * @param fieldLayoutId field layout ID
   * @param itemLayoutId option item layout ID (view or RadioButton/CheckBox)
   */
  protected OptionsField(final int fieldLayoutId, final int itemLayoutId) {
    super(fieldLayoutId);
    this.itemLayoutId = itemLayoutId;
  }

  /**
   * Adds an option.
   * @param key key
   * @param label option label
   * @return field
   */
  @SuppressWarnings("unchecked")
  public T addOption(final String key, final String label) {
    requireNonEmpty("key", key);
    requireNonEmpty("label", label);
    options.add(new OptionTag(key, label));
    return (T) this;
  }

  @Override
  protected void bindView(final View view) {
    bindLabelAndDescription(view);

    ViewGroup optionsContainer = (ViewGroup) a_2.a(view, FormResources.FormViewIds.allatro_forms_field_value);
    LayoutInflater inflater = LayoutInflater.from(view.getContext());

    int i = 1;
    for (OptionTag o : options) {
      // With a root given, inflate attaches the item to the container and returns the container.
      // The new button is therefore taken as its last child.
      inflater.inflate(itemLayoutId, optionsContainer);
      CompoundButton button = (CompoundButton) optionsContainer.getChildAt(optionsContainer.getChildCount() - 1);
      // Ids run 1, 2, 3 and so on in the order options were added. The item layout's root must be
      // a CompoundButton.
      button.setId(i++);
      // The tag holds the OptionTag, so a checked button can be mapped back to its key.
      button.setTag(o);
      button.setText(o.label);
    }
  }

}
