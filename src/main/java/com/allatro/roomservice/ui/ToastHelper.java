/*
 * Shows a long, centered toast whose view is inflated from notification_place_order; the int
 * overload resolves a string resource and delegates.
 */
package com.allatro.roomservice.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.allatro.resources.R;

public final class ToastHelper {

  public static void showToast(final Activity activity, final CharSequence message) {
    Toast t = new Toast(activity);
    t.setDuration(Toast.LENGTH_LONG);
    t.setGravity(Gravity.CENTER, 0, 0);
    t.setView(activity.getLayoutInflater().inflate(R.layout.notification_place_order, null));
    t.setText(message);
    t.show();
  }

  public static void showToast(final Activity activity, final int message) {
    showToast(activity, activity.getString(message));
  }

}
