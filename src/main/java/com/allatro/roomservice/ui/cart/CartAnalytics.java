/*
 * Sends cart analytics events. Each method resolves a category string from the Context and passes
 * it, with cart, item or schedule details, either to OrderHelper or to the analytics object that
 * the RoomServiceHolder singleton's room service returns.
 */
package com.allatro.roomservice.ui.cart;

import android.content.Context;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.res.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.ui.OrderHelper;

final class CartAnalytics {
  static void trackCartView(Context context, Order cart) {
    // A view-only cart is tracked under the storefront category; any other cart is tracked under
    // the dining category.
    OrderHelper.addOrderToCart(context, cart, cart.isViewOnly() ? R.string.analytics_category_storefront : R.string.analytics_category_dining);
  }

  static void trackCartError(Context context, Throwable error) {
    String category = context.getString(R.string.cart_total_fragment_dialog_error_message);
    OrderHelper.reportOrderError(error, "Error Message", category);
  }

  static void trackItemRemoved(Context context, OrderItem menuItem) {
    // The event carries the removed item's name and the current restaurant name under the dining
    // category.
    String restaurantName = RoomServiceHolder.getInstance().getRoomService().getRestaurantName();
    RoomServiceHolder.getInstance().getRoomService().getAnalytics()
        .trackEvent(context.getString(R.string.analytics_category_dining),
                menuItem.getItemName(), restaurantName);
  }

  static void trackCartCleared(Context context) {
    RoomServiceHolder.getInstance().getRoomService().getAnalytics()
        .trackCleared(context.getString(R.string.analytics_category_dining));
  }

  static void trackScheduleChanged(Context context, TimeSlot time) {
    // The slot is sent in the same user-facing format the app shows for it.
    RoomServiceHolder.getInstance().getRoomService().getAnalytics()
        .trackSchedule(context.getString(R.string.analytics_category_dining), time.userFormattedString(context));
  }

}
