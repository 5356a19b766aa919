package com.allatro.commons.forms.handlers;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allatro.commons.forms.FormField;
import com.allatro.commons.forms.FormResources;
import com.allatro.commons.forms.ValidationResult;
import com.stanfy.enroscar.views.a_2;

/**
 * Abstract implementation of {@link FormField}.
 * @param <T> type of input
 */
public abstract class AbstractFormField<T extends AbstractFormField<?>> implements FormField {

  /**
   * Layout ID.
   */
  private final int layoutId;

  /**
   * Label.
   */
  String label;

  /**
   * Description.
   */
  String description;

  /**
   * Name.
   */
  String name;

  /** Required flag. */
  boolean required;

  /** Reference to self object with subtype. */
  private final T self;

  /**
   * @param layoutId layout ID for field view
   */
  @SuppressWarnings("unchecked")
  protected AbstractFormField(final int layoutId) {
    this.layoutId = layoutId;
    // The cast is unchecked. It is correct only when a subclass names its own type as T, so the
    // with methods return that subclass.
    this.self = (T) this;
  }

  /**
   * @param str string to check
   * @param v name of the checked value used in the error message
   */
  protected static void requireNonEmpty(final String v, final String str) {
    // The first argument is the name used in the message and the second is the value checked. Both
    // null and "" are rejected.
    if (TextUtils.isEmpty(str)) {
      throw new IllegalArgumentException(v + " cannot be empty or null");
    }
  }

  @Override
  public T withName(final String name) {
    requireNonEmpty("name", name);
    this.name = name;
    return self;
  }

  @Override
  public T withLabel(final String label) {
    requireNonEmpty("label", label);
    this.label = label;
    return self;
  }

  @Override
  public T withRequired(final boolean required) {
    this.required = required;
    return self;
  }

  @Override
  public T withDescription(final String description) {
    // Unlike name and label, the description may be null or empty.
    this.description = description;
    return self;
  }

  @Override
  public T withHint(final String hint) {
    // The fields show their label as the hint of an empty input.
    return self;
  }

  /**
   * @param parent parent
   * @return field view
   */
  private View inflateLayout(final ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    return inflater.inflate(layoutId, parent, false);
  }

  /**
   * @param view to bind
   */
  protected abstract void bindView(View view);

  /**
   * @param view root view of layout
   * @see com.allatro.commons.forms.FormResources.FormViewIds#allatro_forms_field_description
   * @see com.allatro.commons.forms.FormResources.FormViewIds#allatro_forms_field_label
   */
  protected final void bindLabelAndDescription(final View view) {
    TextView labelView = (TextView) a_2.a(view, FormResources.FormViewIds.allatro_forms_field_label);
    labelView.setText(label);

    TextView descriptionView = (TextView) a_2.a(view, FormResources.FormViewIds.allatro_forms_field_description);
    // The description goes through the helper rather than setText.
    a_2.a(descriptionView, description);
  }

  @Override
  public final View createView(final ViewGroup parent) {
    // Name and label are checked before inflating, so an incomplete field fails with
    // IllegalStateException instead of producing a half-bound view.
    if (TextUtils.isEmpty(name)) {
      throw new IllegalStateException("Name is not defined for " + this);
    }
    if (TextUtils.isEmpty(label)) {
      throw new IllegalStateException("Label is not defined for " + this);
    }

    View view = inflateLayout(parent);
    bindView(view);
    return view;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  public boolean isRequired() {
    return required;
  }

  @Override
  public ValidationResult validate(final Context context, final View view) {
    if (required) {
      final Object value = getValue(view);
      // A required value counts as missing only when it is null or an empty CharSequence. Any
      // other non-null value passes.
      if (value == null || (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value))) {
        return new ValidationResult(context.getString(FormResources.FormStrings.allatro_forms_validation_error, label));
      }
    }
    return ValidationResult.VALID;
  }

  @Override
  public Parcelable saveValue(final View view) { return null; }

  @Override
  public void restoreValue(final Parcelable state, final View view) { /* stub */ }

}
