package com.allatro.commons.forms;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the field view for {@link android.widget.LinearLayout} form builder in addition to methods
 * that will control the process of saving and restoring form field state:
 * <ul>
 *   <li>{@link #getValue(android.view.View)}</li>
 *   <li>{@link #restoreValue(android.os.Parcelable, android.view.View)}</li>
 *   <li>{@link #saveValue(android.view.View)}</li>
 * </ul>
 * Validation as well is performed with {@link #validate(android.content.Context, android.view.View)} method.
 */
public interface FormField {

  /**
   * Create configured field view
   * @return View
   */
  View createView(ViewGroup parent);


  /**
   * Field name, the key of its value in {@link FormView#getValues()}
   * @return field handler to continue chaining
   */
  FormField withName(String name);

  /**
   * Field display label
   * @return field handler to continue chaining
   */
  FormField withLabel(String label);

  /**
   * Field description
   * @return field handler to continue chaining
   */
  FormField withDescription(String description);

  /**
   * Field grey hint visible only when field is empty shows the value represents
   * @return field handler to continue chaining
   */
  FormField withHint(String hint);

  /**
   * Set field required or not.
   * @return field handler to continue chaining
   */
  FormField withRequired(boolean required);


  /**
   * Validate view with field settings and returns validation result
   * @param view form view as created with {@link #createView(android.view.ViewGroup)}
   * @return validation result
   */
  ValidationResult validate(Context context, View view);

  /**
   * Get field name
   * @return name
   */
  String getName();

  /**
   * Direct value extractor from the form view. What value will be extracted from the view depends on the field properties
   * like field type, default and hin values. Name value pairs are returned by {@link FormView#getValues()}
   * @return value
   */
  Object getValue(View view);

  /**
   * Save parcelable state holding form view's original state.
   * @return parcelable
   */
  Parcelable saveValue(View view);

  /**
   * Restore view from its state to the original value
   */
  void restoreValue(Parcelable parcelable, View view);

}
