// Stand-in for the Enroscar views library's GUI helpers (com.stanfy.enroscar.views, not served by a
// registry), under the name the callers use. Only the members the project calls.
package com.stanfy.enroscar.views;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

public final class a_2 {
  private a_2() { }

  /** Finds a view by id under the given view. */
  @SuppressWarnings("unchecked")
  public static <T extends View> T a(final View view, final int id) {
    return (T) view.findViewById(id);
  }

  /** Finds a view by id in the activity. */
  @SuppressWarnings("unchecked")
  public static <T extends View> T a(final Activity activity, final int id) {
    return (T) activity.findViewById(id);
  }

  /** Sets the text, and hides the view when the text is empty. */
  public static void a(final TextView view, final CharSequence text) {
    view.setText(text);
    view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
  }

  /** Hides the soft keyboard shown for the view's window. */
  public static void a(final View view) {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /** Sets the text, and gives the view the visibility (e.g. INVISIBLE) when the text is empty. */
  public static void a(final TextView view, final CharSequence text, final int emptyVisibility) {
    view.setText(text);
    view.setVisibility(TextUtils.isEmpty(text) ? emptyVisibility : View.VISIBLE);
  }

  /** Shows a short toast. */
  public static void a(final Context context, final int messageId) {
    Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
  }

  /** Shows a long toast. */
  public static void b(final Context context, final int messageId) {
    Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
  }

  /** Density-independent pixels to pixels, rounded. */
  public static int a(final DisplayMetrics metrics, final int dip) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics));
  }

  /** Scaled (text) pixels to pixels, rounded. */
  public static int b(final DisplayMetrics metrics, final int sp) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics));
  }
}
