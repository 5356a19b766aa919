/*
 * Reports an order and its items, or a failure to send an order, to the logger held by
 * RoomServiceHolder. addOrderToCart summarizes the order with OrderTotals, logs the note if there
 * is one, logs one order event and then one event per item across all menu entries.
 * reportOrderError picks the logging call by whether the error or its direct cause is a
 * RetrofitError, and then logs the given category and action.
 */
package com.allatro.roomservice.ui;

import android.content.Context;
import android.text.TextUtils;

import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.analytics.AbstractLogger;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderEntry;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.OrderTotals;

import retrofit.RetrofitError;

/**
 * Utility methods for dealing with order.
 */
public final class OrderHelper {

  /**
   * Reports the order and its items to analytics.
   * @param context Context
   * @param order Order object
   * @param analyticsToastMessageRes Analytics message resource
   */
  public static void addOrderToCart(final Context context, final Order order, final int analyticsToastMessageRes) {
    // The resource is resolved once, and the same string is the first argument of every logger
    // call below.
    String analyticsToastMessage = context.getString(analyticsToastMessageRes);
    String currency = order.getCurrency();
    String restaurantName = RoomServiceHolder.getInstance().getRoomService().getRestaurantName();

    OrderTotals totals = OrderTotals.summarize(order);
    int totalUniqueItemsInOrder = totals.getTotalOrderItems();
    float orderGrandTotal = totals.getTotalSum();

    AbstractLogger logger = RoomServiceHolder.getInstance().getRoomService().getLogger();
    // TextUtils.isEmpty is true for null or zero-length text, so the notes event is logged only
    // for a non-empty note.
    if (!TextUtils.isEmpty(order.getNote())) {
      logger.logOrderNotes(analyticsToastMessage);
    }

    logger.logOrder(analyticsToastMessage, totalUniqueItemsInOrder, orderGrandTotal, currency);
    // For example, an order with two entries holding 3 and 1 items makes four logOrderItem calls
    // after the single logOrder call.
    for (OrderEntry entry : order.getMenus()) {
      for (OrderItem i : entry.getItems()) {
        logger.logOrderItem(analyticsToastMessage, i.getItemName(), restaurantName, currency, i.getOrderedCount(), i.getTotalPrice());
      }
    }
  }

  /**
   * Reports an error in sending order.
   * @param error Error object
   * @param category Error category
   * @param action Error action
   */
  public static void reportOrderError(final Throwable error, final String category, final String action) {
    // Only the error itself and its immediate cause are checked; a RetrofitError wrapped two
    // levels deep goes to logException.
    if (error instanceof RetrofitError) {
      RoomServiceHolder.getInstance().getRoomService().getLogger().logError((RetrofitError) error, "Cannot place order due to clientError", true);
    } else if (error.getCause() instanceof RetrofitError) {
      RoomServiceHolder.getInstance().getRoomService().getLogger().logError((RetrofitError) error.getCause(), "Cannot place order due to clientError", true);
    } else {
      RoomServiceHolder.getInstance().getRoomService().getLogger().logException("Cannot place order due to clientError", error, true);
    }
    // Runs after whichever branch was taken, so the category/action event is always logged.
    RoomServiceHolder.getInstance().getRoomService().getLogger().logEvent(category, action);
  }
}
