/*
 * Builds a vertical form from FormField handlers, tagging each created child view with its handler
 * and name so that later passes can find them again. validate walks the children in order, stops
 * at the first failure, flashes that child red and notifies the optional callback. getValues
 * collects non-null values by name, skipping TitledField handlers. Instance state is handled by
 * SavedState: it stores parallel arrays of names and handler-saved Parcelables, and on restore it
 * matches each name back to a child and hands the state to that child's handler.
 */
package com.allatro.commons.forms;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.allatro.commons.forms.handlers.TitledField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Use this class as a replacement for LinearLayout which will add all the necessary
 * magic for automatic form validation and maintaining state of all child fields in
 * {@link android.os.Parcelable} fashion.
 */
public class FormView extends LinearLayout {

  /**
   * Tag keys set on every child by addField and read back by validate, getValues, SavedState and
   * getFieldName. Each child added with addView instead of addField lacks these tags.
   */
  public static final int tagHandlerKey = FormResources.FormViewIds.allatro_forms_tag_handler;
  public static final int tagFieldNameKey = FormResources.FormViewIds.allatro_forms_tag_field_name;

  /**
   * Optional; while null, validation failures are only highlighted and reported through validate's
   * return value.
   */
  private ValidationErrorCallback validationErrorCallback;

  public FormView(final Context context) {
    super(context);
    setupLayout();
  }

  public FormView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setupLayout();
  }

  public FormView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupLayout();
  }

  /**
   * Called from each constructor. The transition disables only the DISAPPEARING and
   * CHANGE_DISAPPEARING types, so added fields animate in, while removed fields vanish at once.
   */
  private void setupLayout() {
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_VERTICAL);
    LayoutTransition transition = new LayoutTransition();
    transition.disableTransitionType(LayoutTransition.DISAPPEARING);
    transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
    setLayoutTransition(transition);
  }

  /**
   * Set callback that gets called in case of the validation error.
   */
  public void setValidationErrorCallback(ValidationErrorCallback validationErrorCallback) {
    this.validationErrorCallback = validationErrorCallback;
  }

  /**
   * Validate the form calling {@link FormField#validate(Context, View)} for all the child fields.
   * Stops after first failure and highlight the erroneous view.
   * Notifies the callback set with {@link #setValidationErrorCallback(ValidationErrorCallback)} about the validation error.
   * @return true if all the fields validated successfully
   */
  public boolean validate() {
    // Every child must carry a handler tag: the cast yields null for a child added without
    // addField, and the call at the next step then fails.
    final Context ctx = getContext();
    final int count = getChildCount();
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      FormField h = (FormField) child.getTag(tagHandlerKey);
      ValidationResult vr = h.validate(ctx, child);
      // The first invalid field ends the loop, so later fields are not validated and the callback
      // receives only that one result.
      if (!vr.isValid()) {
        highlightError(child);
        if (validationErrorCallback != null) {
          validationErrorCallback.onValidationError(vr);
        }
        return false;
      }
    }
    return true;
  }

  /**
   * Fade the view's background from red to transparent.
   */
  private void highlightError(final View view) {
    // Only the red, green and blue components of holo_red_dark are kept; alpha comes from the
    // animator on each frame.
    int color = getResources().getColor(android.R.color.holo_red_dark);
    final int red = Color.red(color), green = Color.green(color), blue = Color.blue(color);

    // Alpha runs from 255 down to 0 over 1000 ms, and each frame replaces the view's background
    // with a plain color. The last frame sets alpha 0, so any earlier background drawable does not
    // come back.
    ValueAnimator animator = ValueAnimator.ofInt(255, 0);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int alpha = (Integer) valueAnimator.getAnimatedValue();
        int color = Color.argb(alpha, red, green, blue);
        view.setBackgroundColor(color);
      }
    });
    animator.setDuration(1000);
    animator.start();
  }

  /**
   * Add field view to the form
   * @param handler field handler
   * @see FormField#createView(android.view.ViewGroup)
   */
  public void addField(FormField handler) {
    // The form passes itself as the parent, letting the handler inflate with this form's layout
    // parameters. Both tags are set before addView, so the view is never a child without them.
    final View view = handler.createView(this);
    view.setTag(tagHandlerKey, handler);
    view.setTag(tagFieldNameKey, handler.getName());

    // field state is saved and restored by the form itself
    view.setSaveFromParentEnabled(false);

    // Children appear in the order of addField calls, and validate, getValues and SavedState all
    // walk that same order.
    addView(view);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    // The framework's own state is wrapped, and field states are captured here through each
    // handler's saveValue.
    Parcelable superState = super.onSaveInstanceState();
    return new SavedState(superState, this);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Assumes the state was produced by this class's onSaveInstanceState; any other Parcelable
    // fails the cast.
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    ss.restoreFields(this);
  }


  public static final class SavedState extends BaseSavedState {

    /**
     * Parallel arrays: fieldStates[i] is the value saved for the field named fieldNames[i].
     */
    private final String[] fieldNames;
    private final Parcelable[] fieldStates;

    public SavedState(final Parcelable superState, final FormView view) {
      super(superState);
      final int n = view.getChildCount();
      List<String> names = new ArrayList<String>(n);
      List<Parcelable> states = new ArrayList<Parcelable>(n);
      for (int i = 0; i < n; i++) {
        View child = view.getChildAt(i);
        FormField handler = (FormField) child.getTag(tagHandlerKey);
        // Skipping TitledField children means array indices can fall behind child indices. For
        // children [title, name, email], fieldNames[0] is "name" while child 0 is the title.
        if (handler instanceof TitledField) continue; //Skip fields without values
        String name = getFieldName(child);
        Parcelable savedValue = handler.saveValue(child);

        names.add(name);
        states.add(savedValue);
      }

      fieldNames = new String[names.size()];
      names.toArray(fieldNames);
      fieldStates = new Parcelable[states.size()];
      states.toArray(fieldStates);
    }

    /**
     * Finds the child with the given name, checking the child at the given index first.
     * @throws IllegalStateException if view is not found in form view
     */
    private static View findChildByName(final FormView form, final String name, final int level) {
      // getChildAt returns null past the last child, and getFieldName then returns null, so the
      // equals test is false and the scan below runs. In the [title, name, email] example, index 0
      // misses, a warning is logged, and the scan finds "name" at index 1.
      View view = form.getChildAt(level);
      if (name.equals(getFieldName(view))) {
        return view;
      } else {
        Log.w("FormView", "View at " + level + " is not " + name + ". It's " + getFieldName(view) + " instead");
      }

      // The scan returns the first child with the name, so with duplicate names every saved state
      // for that name lands on the same child.
      final int n = form.getChildCount();
      for (int i = 0; i < n; i++) {
        view = form.getChildAt(i);
        if (name.equals(getFieldName(view))) {
          return view;
        }
      }
      throw new IllegalStateException("View with name [" + name + "] is not found in " + form);
    }

    void restoreFields(final FormView form) {
      final int n = fieldNames.length;
      for (int i = 0; i < n; i++) {
        View view = findChildByName(form, fieldNames[i] ,i);

        FormField handler = (FormField) view.getTag(tagHandlerKey);
        // Save never records TitledField children, so this is reached only when a saved name now
        // belongs to a TitledField child.
        if (handler instanceof TitledField) {
          throw new IllegalArgumentException("Received form fields without any values or guest input. " +
              "Such fields should have been omitted during save operation. FieldHandler name: " + handler.getName());
        }
        handler.restoreValue(fieldStates[i], view);
      }
    }

    /**
     * Reading must mirror writeToParcel: the super state, then the name array, then one Parcelable
     * per name. The count of Parcelables is taken from the length of the name array.
     */
    SavedState(Parcel in) {
      super(in);
      fieldNames = in.createStringArray();
      fieldStates = new Parcelable[fieldNames.length];
      for (int i = 0; i < fieldStates.length; i++) {
        fieldStates[i] = in.readParcelable(getClass().getClassLoader());
      }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      // No separate count is written for fieldStates, since it always has the same length as
      // fieldNames.
      out.writeStringArray(fieldNames);
      for (Parcelable ss : fieldStates) {
        out.writeParcelable(ss, 0);
      }
    }

    /**
     * Parcelable needs this static CREATOR so the system can rebuild SavedState from a Parcel.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel source) {
        return new SavedState(source);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

  }

  /**
   * Returns name-to-value pairs for children whose value is non-null, skipping TitledField
   * children. getValue is called twice per field, once for the null test and once to store. A
   * later child with a duplicate name replaces an earlier one, and ArrayMap does not keep form
   * order.
   */
  public Map<String, Object> getValues() {
    final int n = getChildCount();
    Map<String, Object> values = new ArrayMap<String, Object>(n);
    for (int i = 0; i < n; i++) {
      View child = getChildAt(i);
      FormField handler = (FormField) child.getTag(tagHandlerKey);
      String name = getFieldName(child);
      if (handler instanceof TitledField || handler.getValue(child) == null) continue;
      values.put(name, handler.getValue(child));
    }
    return values;
  }

  /**
   * Outputs form and the names of its fields.
   * @return formattable string
   */
  @Override
  public String toString() {
    // For children named a and b this yields the layout's own description followed by "[a, b]"; an
    // untagged child appears as null.
    StringBuilder builder = new StringBuilder(super.toString());
    builder.append('[');
    final int n = getChildCount();
    for (int i = 0; i < n; i++) {
      View child = getChildAt(i);
      builder.append(getFieldName(child));
      if (i != n - 1) {
        builder.append(", ");
      }
    }
    builder.append(']');
    return builder.toString();
  }

  /**
   * Get field tag
   */
  static String getFieldName(final View view) {
    // Null-safe: a null view, for example from getChildAt past the end, gives null instead of
    // throwing.
    return view == null ? null : (String) view.getTag(tagFieldNameKey);
  }

}
