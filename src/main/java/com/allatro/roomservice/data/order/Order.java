/*
 * Holds an order for one restaurant as a list of OrderEntry objects, one per menu revision, each
 * holding OrderItems. addItem routes an item to the entry whose revision matches, creating that
 * entry if needed, and adds to the quantity of an item the entry already finds instead of
 * duplicating it. When an entry with a menu is attached, pinned items registered for its revision
 * are added to it unless already present. Restaurant values such as currency, charges, tax,
 * payment methods and minimum amount come from the transient Restaurant, with fallbacks when it or
 * the value is absent. Gson skips the transient fields, and copies rebuild entries and items but
 * share the pinned map.
 */
package com.allatro.roomservice.data.order;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.allatro.api.v1.menu.AdditionalCharges;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.api.v1.menu.PaymentMethod;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.roomservice.RoomServiceHolder;

import java.util.ArrayList;
import java.util.List;

public class Order {
    /**
     * OrderItem.setOrderedCount caps each item's quantity at this value.
     */
    public static final int MAXIMUM_ORDER_COUNT = 10;
    /**
     * A single static clock shared by every order and exposed only through getClock.
     */
    private static org.threeten.bp.Clock clock = org.threeten.bp.Clock.systemDefaultZone();

    private String restaurantId;
    /**
     * getMenus hands out this live list, so changes made through it change the order itself.
     */
    private final ArrayList<OrderEntry> menus = new ArrayList<>();

    /**
     * Transient, so Gson skips this field. A deserialized order has no context or restaurant until
     * they are set again.
     */
    transient Context appContext;
    @SerializedName("payment_method")
    private String paymentMethod;
    /**
     * Keys are menu revision ids, matched against OrderEntry.getMenuRevision in addPinnedItems.
     */
    transient androidx.collection.SimpleArrayMap<Long, List<MenuItem2>> pinned = new androidx.collection.SimpleArrayMap<>();

    private transient Restaurant restaurant;

    public Order() {
    }

    /**
     * restaurant must be non-null here; setRestaurant accepts null.
     */
    public Order(Restaurant restaurant, Context appContext) {
        this.restaurant = restaurant;
        this.restaurantId = restaurant.getRestaurantId();
        this.appContext = appContext;
    }

    public Order(Restaurant restaurant, Context appContext, List<OrderEntry> list) {
        this(restaurant, appContext);
        menus.addAll(list);
    }

    public static org.threeten.bp.Clock getClock() {
        return clock;
    }

    public void setRestaurant(Restaurant restaurant) {
        this.restaurantId = restaurant == null ? null : restaurant.getRestaurantId();
        this.restaurant = restaurant;
    }

    public void addMenu(OrderEntry menu) {
        menus.add(menu);
        menu.attachOrder(this);
        // Pinned items are merged only when the entry carries its menu.
        if (menu.getMenu() != null) {
            addPinnedItems(menu);
        }
    }

    private void addPinnedItems(OrderEntry menu) {
        // Each pinned item is skipped when an item with the same internal id is already in the
        // entry, so attaching an entry twice adds no duplicates.
        final List<MenuItem2> menuItems = pinned.get(menu.getMenuRevision());
        if (menuItems != null) {
            for (MenuItem2 item : menuItems) {
                boolean alreadyPresent = false;
                for (OrderItem orderItem : menu.getItems()) {
                    if (orderItem.getMenuItemId() == item.getInternalId()) {
                        alreadyPresent = true;
                        break;
                    }
                }

                if (!alreadyPresent) {
                    final OrderItem orderItem = new OrderItem(item);
                    orderItem.setMenu(menu);
                    menu.addItem(orderItem);
                }
            }
        }
    }

    void clearMenus() {
        menus.clear();
    }

    public OrderEntry findMenuById(long id) {
        for (OrderEntry entry : menus) {
            if (entry.getMenuRevision() == id) {
                return entry;
            }
        }

        return null;
    }

    public void addItem(Menu2 revision, OrderItem item) {
        OrderEntry menu = findMenuFor(revision);
        if (menu == null) {
            menu = new OrderEntry(revision);
            addMenu(menu);
        }

        // A found item absorbs the new quantity under the cap. Example: an existing count of 7
        // plus 5 gives min(12, 10) = 10.
        OrderItem orderItem = menu.findItem(item);
        if (orderItem == null) {
            orderItem = new OrderItem(item);
            orderItem.setMenu(menu);
            menu.addItem(orderItem);
        } else {
            orderItem.addOrderedCount(item.getOrderedCount());
        }
    }

    /**
     * old locates the line being edited. With no entry for the revision, this acts like addItem,
     * and with no matching line it adds a copy of item.
     */
    public void updateItem(Menu2 revision, OrderItem old, OrderItem item) {
        OrderEntry menu = findMenuFor(revision);
        if (menu == null) {
            addItem(revision, item);
        } else {
            OrderItem orderItem = menu.findItem(old);
            if (orderItem == null) {
                orderItem = new OrderItem(item);
                orderItem.setMenu(menu);
                menu.addItem(orderItem);
            } else {
                // The edited line takes item's own map instance rather than a copy.
                orderItem.setCustomizations(item.getCustomizations());
                orderItem.setOrderedCount(item.getOrderedCount());
                orderItem.setInstructions(item.getInstructions());
            }
        }
    }

    OrderEntry findMenuFor(Menu2 menu) {
        final List<OrderEntry> menus = this.menus;
        final int size = menus.size();
        if (size == 0) {
            return null;
        }

        for (int i = 0; i < size; i++) {
            // Entries are matched by comparing their revision id with the menu's internal id.
            if (menus.get(i).getMenuRevision() == menu.getInternalId().longValue()) {
                return menus.get(i);
            }
        }

        return null;
    }

    public List<OrderEntry> getMenus() {
        return menus;
    }


    public int getItemCount() {
        int count = 0;
        for (OrderEntry entry : menus) {
            count += entry.getTotalQuantity();
        }
        return count;
    }

    @Nullable
    public String getNote() {
        // Returns the first non-empty entry comment in list order; comments on later entries are
        // ignored.
        for (OrderEntry menu : getMenus()) {
            final String comment = menu.getComment();
            if (!TextUtils.isEmpty(comment)) {
                return comment;
            }
        }

        return null;
    }

    /**
     * With total true, every entry's total quantity counts. Otherwise complimentary (pinned) items
     * are left out. Example: 2 pinned plus 3 regular items gives 3.
     */
    public int getBillableCount(boolean total) {
        if (total) {
            return getItemCount();
        }

        int count = 0;
        for (OrderEntry entry : menus) {
            for (OrderItem item : entry.getItems()) {
                if (!item.isComplimentary()) {
                    count += item.getOrderedCount();
                }
            }
        }
        return count;
    }


    void removeMenu(OrderEntry item) {
        menus.remove(item);
    }

    public Order copy() {
        // Keeps the current payment method and deep-copies the entries.
        return copyWith(menus, paymentMethod);
    }

    public Order copyWithPaymentMethod(List<OrderEntry> entries, PaymentMethod method) {
        // A null method leaves the copy without a payment method.
        return copyWith(entries, method == null ? null : method.getValue());
    }

    public Order copyWith(List<OrderEntry> entries, String paymentMethod) {
        final Order newOrder = new Order();
        newOrder.appContext = this.appContext;
        newOrder.paymentMethod = paymentMethod;
        // The map instance is shared, so pinned registrations seen by one order are seen by its
        // copies.
        newOrder.pinned = this.pinned;
        newOrder.setRestaurant(restaurant);

        for (OrderEntry entry : entries) {
            final OrderEntry copy = new OrderEntry(entry);
            for (OrderItem item : entry.getItems()) {
                final OrderItem copyItem = new OrderItem(item);
                copy.addItem(copyItem);
            }

            // addMenu attaches the copied entry to the new order and re-applies pinned items that
            // the copy does not already hold.
            newOrder.addMenu(copy);
        }
        return newOrder;
    }

    @NonNull
    public String getCurrency() {
        // Falls back to "USD" when either the restaurant or its currency is missing.
        return (restaurant == null || restaurant.getCurrency() == null) ? "USD" : restaurant.getCurrency();
    }

    public AdditionalCharges getDeliveryCharge() {
        return restaurant == null ? null : restaurant.getDeliveryCharge();
    }

    public AdditionalCharges getServiceCharge() {
        return restaurant == null ? null : restaurant.getServiceCharge();
    }

    public AdditionalCharges getAffiliateCharge() {
        return restaurant == null ? null : restaurant.getAffiliateCharge();
    }

    public Float getSalesTax() {
        return restaurant == null ? null : restaurant.getSalesTax();
    }

    public boolean isSalesTaxEnabled() {
        // Reads the flag through the RoomServiceHolder singleton, which must already hold a room
        // service with a sync manager.
        return RoomServiceHolder.getInstance().getRoomService().getSyncManager().isSalesTaxEnabled();
    }

    @Nullable
    public PaymentMethod[] getPaymentMethods() {
        // An empty array is treated like no payment methods, so callers only have to check for
        // null.
        return restaurant == null || restaurant.getPaymentMethods() == null || restaurant.getPaymentMethods().length == 0 ? null : restaurant.getPaymentMethods();
    }

    public boolean isViewOnly() {
        // Reports the restaurant's is-generic flag, with false when the restaurant or the flag is
        // missing.
        if (restaurant == null || restaurant.getIsGeneric() == null) {
            return false;
        } else {
            return restaurant.getIsGeneric();
        }
    }

    public long getMinOrderAmount() {
        if (restaurant == null || restaurant.getMinimumOrderValue() == null) {
            return 0L;
        } else {
            return restaurant.getMinimumOrderValue();
        }
    }

    public boolean ensureCorrectDeliveryTimes() {
        boolean hasChanged = false;
        for (OrderEntry menu : menus) {
            // |= does not short-circuit, so ensureCorrectDeliveryTime runs on every entry even
            // after one returns true.
            hasChanged |= menu.ensureCorrectDeliveryTime();
        }

        // True when at least one entry reported a change.
        return hasChanged;
    }

    public static float applyCharge(@Nullable AdditionalCharges charge, float base) {
        if (charge == null) {
            return 0;
        }

        // Examples: 10 percent of a 50 base gives 5, while a flat charge of 3 gives 3 whatever the
        // base.
        return charge.isPercent() ? (base * charge.getAmount() / 100) : charge.getAmount();
    }

    @Nullable
    public org.threeten.bp.LocalDate getStayEnd() {
        // Also reached through the RoomServiceHolder singleton; the result may be null.
        return RoomServiceHolder.getInstance().getRoomService().getSyncManager().getCheckoutDate();
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @Override
    public String toString() {
        return "Order[" +
                "restaurantId=" + restaurantId +
                ", items=" + getItemCount() +
                ']';
    }
}
