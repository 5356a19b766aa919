package com.allatro.roomservice.data.order;

import java.util.HashMap;
import java.util.List;

/**
 * Map that is used to store selected customization values.
 * See usage in {@link OrderItem} itself
 */
public class CustomizationMap extends HashMap<String, List<SelectedCustomization>> {
    /**
     * initialValue is the HashMap's initial capacity, not a count of stored entries.
     */
    public CustomizationMap(int initialValue) {
        super(initialValue);
    }

    public CustomizationMap() {
    }
}
