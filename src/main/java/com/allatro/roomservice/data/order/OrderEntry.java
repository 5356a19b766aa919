package com.allatro.roomservice.data.order;

import com.google.gson.annotations.SerializedName;
import com.allatro.android.data.time.OperationsHours;
import com.allatro.android.data.time.TimeInterval;
import com.allatro.android.data.time.TimeSlot;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.ticket.TimeWindow;
import com.allatro.roomservice.data.format.DeliveryTimes;

import org.threeten.bp.Instant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The whole order for one menu.
 *
 */
public class OrderEntry {
  
  /** Parent order. */
  private transient Order order;
  
  /** Restaurant menu. */
  private transient Menu2 menu;
  
  /** Order items. */
  private final ArrayList<OrderItem> items = new ArrayList<>();
  
  /** Menu identifier to bind a menu. */
  private final String menuId;
  
  /** Time window for the delivery. */
  private TimeWindow deliveryTime;
  
  private TimeSlot deliveryInterval;
  
  @SerializedName("comment")
  private String comment;
  
  /**
   * @param menu 
   */
  public OrderEntry(final Menu2 menu) {
    // menuId is read once and kept, so it outlives setMenu swapping the menu; equals, hashCode and
    // mergeOrder all key on it.
    this.menuId = menu.getMenuId();
    setMenu(menu);
  }
  
  /**
   * Copy constructor; order items are not copied.
   * @param src
   */
  OrderEntry(final OrderEntry src) {
    // The copy shares the source's menu and timing fields but has no items and no parent order
    // until attachOrder is called.
    this(src.getMenu());
    this.deliveryTime = src.deliveryTime;
    this.deliveryInterval = src.deliveryInterval;
    this.comment = src.comment;
  }
  
  /**
   * @param menu the selected menu
   */
  void setMenu(final Menu2 menu) {
    this.menu = menu;
  }
  
  /**
   * @return the selected menu
   */
  public Menu2 getMenu() {
    return menu;
  }
  
  /**
   * @param order
   */
  public void attachOrder(final Order order) {
    this.order = order;
    // Set order first: ensureCorrectDeliveryTime throws without it. An existing delivery time is
    // left as it is.
    if (deliveryTime == null) {
      ensureCorrectDeliveryTime();
    }
  }
  
  /**
   * Add an order item and attach it to this entry.
   * @param v order item object
   */
  public void addItem(final OrderItem v) {
    // we need to order menu items: full priced go first, then the complimentary
    if (v.getItem() != null && v.isComplimentary()) {
      items.add(v);
    } else {
      // Non-complimentary items go in before the first complimentary one, e.g. [A, B, C*] plus D
      // gives [A, B, D, C*]. An item with no menu item counts as non-complimentary.
      int i;
      for (i = 0; i < items.size(); i++) {
        final OrderItem item = items.get(i);
        if (item.getItem() != null && item.isComplimentary()) {
          break;
        }
      }
      items.add(i, v);
    }
    // The item keeps a back reference to this entry.
    v.setMenu(this);
  }
  
  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    
    final OrderEntry that = (OrderEntry) o;
    
    // Equality uses interval, items and menuId; deliveryTime and comment are ignored.
    if (deliveryInterval != null ? !deliveryInterval.equals(that.deliveryInterval) : that.deliveryInterval != null) {
      return false;
    }
    if (!items.equals(that.items)) {
      return false;
    }
    if (menuId != null ? !menuId.equals(that.menuId) : that.menuId != null) {
      return false;
    }
    
    return true;
  }
  
  @Override
  public int hashCode() {
    int result = menuId != null ? menuId.hashCode() : 0;
    // Items are left out of the hash, so entries that are equal still hash the same.
    result += deliveryInterval != null ? deliveryInterval.hashCode() : 0;
    return result;
  }
  
  /**
   * @return all order items
   */
  public List<OrderItem> getItems() {
    return items;
  }
  
  /**
   * @param timestamp
   * @return server timestamp
   */
  public Instant setDeliveryInterval(final TimeSlot timestamp) {
    if (timestamp == null) {
      throw new IllegalArgumentException("timestamp is null");
    }
    
    deliveryInterval = timestamp;
    
    deliveryTime = new TimeWindow();
    deliveryTime.setValue(Instant.ofEpochMilli(timestamp.getTime().getTime()));
    deliveryTime.setImmediate(timestamp.isImmediate());
    // An attached order is required, because the label is formatted with its appContext.
    deliveryTime.setLabel(timestamp.userFormattedString(order.appContext));
    
    return deliveryTime.getValue();
  }
  
  /**
   * @return delivery time
   */
  public Instant getDeliveryTime() {
    return deliveryTime == null ? null : deliveryTime.getValue();
  }
  
  /**
   * @return delivery time info (not only the time, but the whole object).
   */
  public TimeWindow getDeliveryTimeInfo() {
    return deliveryTime;
  }
  
  public TimeSlot getDeliveryInterval() {
    return deliveryInterval;
  }
  
  /**
   * @return total price of all items in this map
   */
  public float getTotalPrice() {
    float result = 0;
    for (OrderItem item : items) {
      result += item.getTotalPrice();
    }
    return result;
  }

  /**
   * Removes items, detaches the menu if needed.
   * @param item items to remove
   */
  void removeItems(final Collection<OrderItem> item) {
    items.removeAll(item);
    boolean detach = true;
    for (OrderItem itm: items) {
      // The entry detaches when no items are left, or only complimentary items with a bound menu
      // item remain. Detaching also clears those.
      if (itm.getItem() == null || !itm.isComplimentary()) {
        detach = false;
        break;
      }
    }
    if (detach) {
      detach();
    }
  }
  
  /**
   * Removes order items and detach if needed.
   * @param item the item to remove
   */
  void removeItem(final OrderItem item) {
    // Every item equal to the argument is removed. The detach decision looks only at the items
    // that stay.
    Iterator<OrderItem> iterator = items.iterator();
    boolean detach = true;
    while (iterator.hasNext()) {
      OrderItem itm = iterator.next();
      if (itm.equals(item)) {
        iterator.remove();
        continue;
      }
      if (itm.getItem() == null || !itm.isComplimentary()) {
        detach = false;
      }
    }
    if (detach) {
      detach();
    }
  }
  
  /**
   * Detach this map from the order.
   */
  void detach() {
    items.clear();
    // Nulling order makes a second detach skip removeMenu.
    if (order != null) {
      order.removeMenu(this);
      order = null;
    }
  }
  
  /**
   * @return internal menu id
   */
  public long getMenuRevision() {
    return menu.getInternalId();
  }
  
  /**
   * @return menu ID
   */
  public String getMenuId() {
    return menuId;
  }
  
  /**
   * @return menu name
   */
  public String getMenuName() {
    return menu.getName();
  }
  
  /**
   * Count items that are paid (does not count free).
   * @return number of payable items
   */
  public int countPending() {
    int c = 0;
    for (OrderItem oi : items) {
      // This counts entries, not quantities.
      if (!oi.isComplimentary()) {
        c += 1;
      }
    }
    return c;
  }
  
  /**
   * @return total quantity of all items
   */
  public int getTotalQuantity() {
    int ordered = 0;
    for (OrderItem item : items) {
      ordered += item.getOrderedCount();
    }
    return ordered;
  }
  
  /**
   * @param item
   * @return the item present in this entry
   */
  OrderItem findItem(final OrderItem item) {
    for (final OrderItem i : items) {
      if (i.equals(item)) {
        return i;
      }
    }
    return null;
  }
  
  /**
   * @return true if delivery time is set and the menu has delivery hours
   */
  public boolean hasDeliveryTime() {
    // findDeliveryWindow yields null without a menu schedule or a parent order.
    return deliveryInterval != null && findDeliveryWindow() != null;
  }
  
  private OperationsHours findDeliveryWindow() {
    if (menu == null || menu.getSchedule() == null) {
      return null;
    }
    final Order o = order;
    if (o == null) {
      return null;
    }
    final long now = Order.getClock().millis();
    return DeliveryTimes.getScheduleForStay(o.appContext, menu, o.getStayEnd(), now);
  }
  
  /**
   * Updates the delivery time from the menu schedule.
   * @return false if the menu has no schedule or the current delivery time is kept
   */
  public boolean ensureCorrectDeliveryTime() {
    if (menu == null || menu.getSchedule() == null) {
      return false;
    }
    
    final Order o = order;
    if (o == null) {
      throw new IllegalStateException("Order is null while ensureCorrectDeliveryTime()");
    }
    
    // When the stay has no window, nothing is changed, yet true is returned.
    final OperationsHours hours = findDeliveryWindow();
    if (hours == null) {
      return true;
    }
    
    final long now = Order.getClock().millis();
    final Date nowDate = new Date(now);
    
    final TimeSlot timeSlot;
    // While delivery is open, the slot is immediate at now, spanning hours' span. Newlines in the
    // label are flattened to spaces.
    if (DeliveryTimes.isDeliveryOpen(o.appContext, menu, nowDate)) {
      final long span = hours.getSpanAt(nowDate);
      timeSlot = TimeSlot.immediate(
        now,
        DeliveryTimes.getNowLabel(o.appContext, span).replaceAll("\\n", " "),
        span,
        TimeUnit.MILLISECONDS);
    } else {
      final TimeInterval interval = hours.rangeAt(nowDate);
      // The flexible slot covers the whole range, e.g. a start of 18:00 and an end of 20:00 gives
      // 7,200,000 ms.
      final long len = interval.getEnd().getTime() - interval.getStart().getTime();
      
      timeSlot = TimeSlot.flexible(interval.getStart(), len, TimeUnit.MILLISECONDS);
    }
    
    // An immediate time is always replaced by a flexible slot. Otherwise the existing time is
    // kept, with false returned, unless its value's c check against the new slot's time passes.
    if (deliveryTime != null && (!deliveryTime.getImmediate() || timeSlot.isImmediate())) {
      if (!deliveryTime.getValue().isBefore(Instant.ofEpochMilli(timeSlot.getTime().getTime()))) {
        return false;
      }
    }
    
    setDeliveryInterval(timeSlot);
    return true;
  }
  
  public String getComment() {
    return comment;
  }
  
  public void setComment(String comment) {
    this.comment = comment;
  }
}
