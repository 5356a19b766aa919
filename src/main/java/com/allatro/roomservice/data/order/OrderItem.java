/*
 * Represents one line of an order: a menu item, a quantity capped at Order.MAXIMUM_ORDER_COUNT,
 * free-text instructions, and chosen options held in a CustomizationMap keyed by string. Only
 * itemId, the count, the instructions and the customizations travel through a Parcel. The
 * MenuItem2 and the owning OrderEntry are transient, so setItem must be called again before name,
 * price or internal-id lookups. equals ignores quantity, so two lines that differ only in count
 * compare equal.
 */
package com.allatro.roomservice.data.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.allatro.api.v1.menu.MenuItem2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OrderItem implements Parcelable {
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel parcel) {
            return new OrderItem(parcel);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    /**
     * itemId is copied from the MenuItem2 and survives parcelling, so equals and hashCode can
     * still use it when item is unset.
     */
    private final String itemId;
    private transient MenuItem2 item;

    private int orderedCount = 1;
    private String instructions = "";

    private CustomizationMap customizations = new CustomizationMap();
    private transient OrderEntry menu;

    /**
     * Reads fields in the exact order writeToParcel writes them, and changing one requires the
     * same change in the other. With a count of zero, the empty default map is kept.
     */
    OrderItem(Parcel parcel) {
        this.itemId = parcel.readString();
        this.orderedCount = parcel.readInt();
        this.instructions = parcel.readString();

        final int customizationCount = parcel.readInt();
        if (customizationCount > 0) {
            customizations = new CustomizationMap(customizationCount);

            for (int i = 0; i < customizationCount; i++) {
                final String key = parcel.readString();
                final List<SelectedCustomization> customizationList = new LinkedList<>();
                parcel.readTypedList(customizationList, SelectedCustomization.CREATOR);
                customizations.put(key, customizationList);
            }
        }
    }

    public OrderItem(MenuItem2 item) {
        itemId = item.getItemId();
        setItem(item);
    }

    public OrderItem(OrderItem item) {
        // Reads the id from the source's MenuItem2, so the source must have its item set.
        itemId = item.item.getItemId();
        setItem(item.item);
        this.menu = item.menu;
        this.orderedCount = item.orderedCount;
        this.instructions = item.instructions;
        // clone data
        this.customizations = new CustomizationMap(item.customizations.size());

        // Each list is copied, so adding or removing selections on the copy leaves the source
        // untouched, but both still share the SelectedCustomization objects.
        for (Map.Entry<String, List<SelectedCustomization>> e : item.customizations.entrySet()) {
            customizations.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    public void setItem(MenuItem2 item) {
        this.item = item;
    }

    public MenuItem2 getItem() {
        return item;
    }

    public void detach() {
        if (this.menu != null) {
            this.menu.removeItem(this);
            this.menu = null;
        }
    }

    void setMenu(OrderEntry menu) {
        this.menu = menu;
    }

    public int getOrderedCount() {
        return orderedCount;
    }

    public void setOrderedCount(int orderedCount) {
        // Example: a request for 12 is stored as 10.
        this.orderedCount = Math.min(orderedCount, Order.MAXIMUM_ORDER_COUNT);
    }

    public void addOrderedCount(int count) {
        setOrderedCount(orderedCount + count);
    }

    public String getItemId() {
        return itemId;
    }

    public long getMenuItemId() {
        // Needs item to be set; an instance rebuilt from a Parcel does not have one until setItem
        // runs.
        return item.getInternalId();
    }

    public String getItemName() {
        return item.getName();
    }

    public float getTotalPrice() {
        // Unit price is the base price plus every selected option's price, multiplied by the
        // count. Example: a base of 8 with options of 1.5 and 0.5 at count 2 gives (8 + 2) × 2 =
        // 20.
        float price = item.getPrice();
        for (Map.Entry<String, List<SelectedCustomization>> entry : customizations.entrySet()) {
            for (SelectedCustomization selection : entry.getValue()) {
                price += selection.getPrice();
            }
        }

        return price * orderedCount;
    }

    public boolean isComplimentary() {
        // Boolean.TRUE.equals treats a null pinned flag as false.
        return Boolean.TRUE.equals(item.getPinned());
    }

    public boolean isPriceHidden() {
        return Boolean.TRUE.equals(item.getHidePrice());
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public CustomizationMap getCustomizations() {
        return customizations;
    }

    public void setCustomizations(CustomizationMap customizations) {
        this.customizations = customizations;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OrderItem)) {
            return false;
        }

        OrderItem targetItem = (OrderItem) o;
        // Compares item id strings when either side lacks its MenuItem2, and internal ids
        // otherwise. instructions must be non-null, because equals and hashCode call methods on
        // it.
        return (targetItem.item == null || item == null ? targetItem.getItemId().equals(getItemId()) : targetItem.getMenuItemId() == getMenuItemId())
                && targetItem.instructions.equals(instructions)
                && targetItem.customizations.equals(customizations);
    }

    @Override
    public int hashCode() {
        // Built only from fields set on every instance, and like equals it leaves out the count.
        int result = getItemId().hashCode();
        result = 31 * result + instructions.hashCode();
        result = 31 * result + customizations.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(itemId);
        parcel.writeInt(orderedCount);
        parcel.writeString(instructions);

        // The entry count is written first so the reader knows how many key/list pairs follow.
        parcel.writeInt(customizations.size());
        for (Map.Entry<String, List<SelectedCustomization>> entry : customizations.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeTypedList(entry.getValue());
        }
    }

}
