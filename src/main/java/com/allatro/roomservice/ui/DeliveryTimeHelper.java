/*
 * Formats times for display with any AM/PM marker styled by a text appearance span, and binds a
 * cart entry's delivery button. bindDeliveryTimeButton shows either the interval's own immediate
 * label or a start-end range. It then makes the button open a single DeliveryTimePicker dialog
 * only when the entry allows choosing a time.
 */
package com.allatro.roomservice.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allatro.resources.R;
import com.allatro.roomservice.data.order.OrderEntry;
import com.allatro.roomservice.ui.cart.DeliveryTimeDialog;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helps with formatting and binding delivery times.
 */
public final class DeliveryTimeHelper {

  /**
   * Pattern for time components containing AM/PM with any case.
   */
  private static final Pattern amPmPattern = Pattern.compile("(?i)am|pm");

  /**
   * Formats time specified by the date. The "am"/"pm" parts will use specific text appearance resource.
   */
  public static CharSequence formatTime(Context context, Date date) {
    // The format follows the device's 12 or 24 hour setting, so on a 24 hour device no marker is
    // found and the text gets no span.
    final String timeStr = DateFormat.getTimeFormat(context).format(date);

    return highlightAmPm(context, timeStr);
  }

  /**
   * Finds all AM/PM occurrences and highlights them with specific text appearance.
   */
  private static CharSequence highlightAmPm(Context context, CharSequence timeStr) {
    final SpannableString out = new SpannableString(timeStr);
    final Matcher m = amPmPattern.matcher(timeStr);

    // Each match gets its own span; for 9:30 PM the span covers PM at offsets 5 to 7.
    while (m.find()) {
      out.setSpan(new TextAppearanceSpan(context, R.style.CartMenuDeliveryTime), m.start(), m.end(), 0);
    }

    return out;
  }

  /**
   * Configures interval or ETA button of the cart item.
   */
  public static void bindDeliveryTimeButton(final Fragment fragment, final OrderEntry orderEntry,
                                            final Button deliveryTimeBtn, final Runnable clickListener) {
    if (orderEntry.getDeliveryInterval() != null) {
      if (orderEntry.getDeliveryInterval().isImmediate()) {
        deliveryTimeBtn.setText(orderEntry.getDeliveryInterval().userFormattedString(fragment.getContext()));
      } else {
        final Date start = orderEntry.getDeliveryInterval().getTime();
        final Date end = orderEntry.getDeliveryInterval().getMaxTime();
        final Context context = fragment.getContext();

        // Spaces are removed from each time, so 9:30 PM and 10:00 PM become 9:30PM - 10:00PM;
        // toString drops the earlier spans, so the joined text is highlighted again.
        deliveryTimeBtn.setText(
                highlightAmPm(context,
                        String.format("%s - %s", formatTime(context, start).toString().replace(" ", ""),
                                formatTime(context, end).toString().replace(" ", ""))));
      }

    }

    // Choosing needs a delivery time and an end date whose getSeconds() is above zero; otherwise
    // the button is made unclickable.
    final boolean canSelectInterval = orderEntry.hasDeliveryTime()
            && orderEntry.getMenu().getEndDate().getSeconds() > 0;

    if (canSelectInterval) {
      deliveryTimeBtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          final FragmentManager fm = fragment.getFragmentManager();

          // A second tap while the dialog is shown finds it by tag and does nothing, so only one
          // picker exists at a time.
          if (fm.findFragmentByTag("DeliveryTimePicker") != null) {
            return;
          }

          final DeliveryTimeDialog dialog = DeliveryTimeDialog.newInstance(orderEntry,
                  orderEntry.getDeliveryTimeInfo());

          dialog.setTargetFragment(fragment, 0);
          dialog.show(fm, "DeliveryTimePicker");

          if (clickListener != null) {
            clickListener.run();
          }
        }

      });
      deliveryTimeBtn.setClickable(true);
    } else {
      deliveryTimeBtn.setOnClickListener(null);
      deliveryTimeBtn.setClickable(false);
    }
  }

}
