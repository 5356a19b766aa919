package com.allatro.roomservice.ui.cart;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.roomservice.data.order.OrderEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents a grouped order entries. Entries in a single group all have the same delivery time.
 */
final class OrderGroup {

  /**
   * Callers add and remove entries directly through getOrders().
   */
  private final List<OrderEntry> orders = new LinkedList<>();

  public List<OrderEntry> getOrders() {
    return orders;
  }

  /**
   * @return {@link OrderEntry#getMenuRevision()} value for the first element in group, or 0 if the group is empty.
   */
  public long getFirstOrderId() {
    // Returns 0 for an empty group.
    return orders.isEmpty() ? 0L : orders.get(0).getMenuRevision();
  }

  public TimeSlot getFirstDeliveryTime() {
    // Returns null for an empty group. sameDeliveryTime throws when given null.
    return orders.isEmpty() ? null : orders.get(0).getDeliveryInterval();
  }

}
