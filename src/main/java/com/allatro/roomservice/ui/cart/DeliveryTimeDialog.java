/*
 * Lets the user pick a delivery time window for one menu in the cart and reports the choice to the
 * target fragment. newInstance packs the menu, the current delivery TimeWindow and the entry's
 * item count into the arguments. onCreateDialog reads them back and asks DeliveryTimes for a
 * schedule bounded by the stay's end date and the current clock. With no schedule it shows a plain
 * notice; otherwise it configures a FastTimeWindowPicker. The positive button sends the picked
 * slot with the menu's internal id to the listener taken from the target fragment in onCreate.
 */
package com.allatro.roomservice.ui.cart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.allatro.android.data.time.OperationsHours;
import com.allatro.android.data.time.TimeSlot;
import com.allatro.android.views.pickers.FastTimeWindowPicker;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.ticket.TimeWindow;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.format.DeliveryTimes;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderEntry;

import java.util.Date;

/**
 * Shows a fast time window picker configured for a specific menu.
 */
public class DeliveryTimeDialog extends androidx.appcompat.app.AppCompatDialogFragment {

  /**
   * Set in onCreateDialog; buildTimeLabel and the positive button read it, so both depend on that
   * assignment running first.
   */
  Menu2 menu;

  private OnDeliveryTimeChangedListener listener;

  /**
   * Assigned only when a schedule exists, which is the only case where the positive button that
   * reads it is built.
   */
  FastTimeWindowPicker timePicker;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The calling Fragment must implement the
    // DeliveryTimeDialog.OnDeliveryTimeChangedListener interface
    try {
      // The target fragment must implement the listener (CartFragment does); otherwise the cast
      // fails and a clearer ClassCastException is thrown.
      listener = (OnDeliveryTimeChangedListener) getTargetFragment();
    } catch (ClassCastException e) {
      throw new ClassCastException("Calling Fragment must implement OnDeliveryTimeChangedListener");
    }
  }

  /**
   * @param orderEntry menu for which the picker will be created
   * @param currentDeliveryTime current delivery time
   * @return new instance of DeliveryTimeDialog
   */
  public static DeliveryTimeDialog newInstance(OrderEntry orderEntry, TimeWindow currentDeliveryTime) {
    final Menu2 menu = orderEntry.getMenu();

    DeliveryTimeDialog dialog = new DeliveryTimeDialog();
    Bundle args = new Bundle();
    args.putParcelable("menu", menu);
    args.putParcelable("current_delivery", currentDeliveryTime);
    // The item count of the entry, not the menu; buildOrdersLabel uses it to choose the plural
    // form.
    args.putInt("orders_count", orderEntry.getItems().size());
    dialog.setArguments(args);
    return dialog;
  }

  @SuppressLint("InflateParams")
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    menu = getArguments().getParcelable("menu");
    TimeWindow currentDeliveryTime = getArguments().getParcelable("current_delivery");
    int ordersCount = getArguments().getInt("orders_count");

    // Taken once so the schedule and the "now" label are computed for the same instant.
    final long now = Order.getClock().millis();
    // The stay end comes from the shared order provider, not from the arguments, and limits how
    // far ahead the schedule reaches.
    final org.threeten.bp.LocalDate stayEnd = RoomServiceHolder.getInstance().getRoomService().getOrderProvider().getOrder().getStayEnd();

    // Time intervals for the picker.
    final OperationsHours deliveryHours = DeliveryTimes.getScheduleForStay(getContext(), menu, stayEnd, now);
    // With no schedule the dialog offers only Cancel, so the listener is never called.
    if (deliveryHours == null) {
      // None available.
      return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.cart_delivery_time_dialog_title)
        .setMessage(R.string.menu_not_available_after_checkout)
        .setNegativeButton(android.R.string.cancel, null)
        .create();
    }

    // Inflated without a parent because the AlertDialog supplies one through setView, hence the
    // InflateParams suppression.
    View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
      .inflate(R.layout.delivery_time_picker_dialog, null);

    TextView label = (TextView) view.findViewById(R.id.delivery_dialog_label);
    if (deliveryHours.isAllDay()) {
      // Open all day - no custom time labels are shown.
      label.setVisibility(View.GONE);
    } else {
      String orders = buildOrdersLabel(getActivity(), ordersCount);
      // The label is the plural text, a newline, then the menu's description from DeliveryTimes.
      label.setText(new SpannableStringBuilder().append(orders).append('\n').append(DeliveryTimes.createHelper(getActivity()).describe(menu)));
    }

    timePicker = (FastTimeWindowPicker) com.stanfy.enroscar.views.a_2.a(view, R.id.delivery_dialog_picker);
    // The "now" label may be null, which is the case when immediate delivery is not offered at
    // this moment.
    timePicker.setTimeRange(deliveryHours, buildTimeLabel(deliveryHours, now));

    // A null or immediate current time leaves the picker's own default selection.
    if (currentDeliveryTime != null && !currentDeliveryTime.getImmediate()) {
      timePicker.setSelectedTime(new Date(currentDeliveryTime.getValue().toEpochMilli()));
    }

    return new AlertDialog.Builder(getActivity()).setView(view)
      .setTitle(R.string.cart_delivery_time_dialog_title)
      .setPositiveButton(R.string.cart_delivery_time_dialog_positive_btn, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          TimeSlot selected = timePicker.getSelectedTime();
          // A null selection reports nothing, so the cart stays unchanged.
          if (selected != null) {
            // There was a new item selected.
            listener.onDeliveryTimeChanged(menu.getInternalId(), selected);
          }
        }
      })
      .setNegativeButton(R.string.cart_delivery_time_dialog_negative_btn, new DialogInterface.OnClickListener() {
        // Does nothing, so the dialog just closes without notifying the listener.
        @Override public void onClick(DialogInterface dialog, int which) { }
      })
      .create();
  }

  /**
   * Starts from the "now" label for the span at the current time. If the menu's immediate option
   * is null or false, the label is kept only when the first window containing now, with the start
   * inclusive and the end exclusive, is selectable. For example, with a 10:00–11:00 window, now at
   * 10:30 and the window not selectable, the result is null. Now at exactly 11:00 matches no
   * window, which also gives null.
   */
  String buildTimeLabel(OperationsHours deliveryHours, long now) {
    String label;
    long currentSpan = deliveryHours.getSpanAt(new Date(now));
    label = DeliveryTimes.getNowLabel(getContext(), currentSpan);

    if (menu.getImmediateOption() == null || !menu.getImmediateOption()) {
      boolean isImmediateAvailable = false;
      for (OperationsHours.Window2 window : deliveryHours.getWindows()) {
        if (now >= window.getStart().getTime() && now < window.getEnd().getTime()) {
          isImmediateAvailable = window.isSelectable();
          break;
        }
      }
      if (!isImmediateAvailable) {
        label = null;
      }
    }

    return label;
  }

  static String buildOrdersLabel(Context context, int ordersCount) {
    // The plural form follows the count, so 1 and 3 can give different wording.
    return context.getResources().getQuantityString(R.plurals.delivery_time_dialog_label, ordersCount);
  }

  /**
   * Implemented by CartFragment, which receives the id sent by the positive button.
   */
  public interface OnDeliveryTimeChangedListener {

    /**
     * Called when new delivery time for a menu is selected.
     *
     * @param menuRevision selected item revision
     * @param newDeliveryTime new delivery time selected.
     */
    void onDeliveryTimeChanged(long menuRevision, TimeSlot newDeliveryTime);

  }

}
