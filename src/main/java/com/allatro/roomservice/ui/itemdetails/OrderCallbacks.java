/*
 * Actions that ItemDetailsFragment asks of its host: adding or replacing an OrderItem, and opening
 * option, forced-modifier or special-instruction screens. OrderActivityBase implements it and sets
 * itself as each attached ItemDetailsFragment's listener.
 */
package com.allatro.roomservice.ui.itemdetails;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.SelectedCustomization;
import com.allatro.roomservice.ui.options.OptionSelections;

import java.util.List;

/**
 * Allows to replace or add item to order.
 */
public interface OrderCallbacks {

  void addItem(ItemDetailsFragment fragment, Menu2 menu, OrderItem item);

  /**
   * previous is the item being replaced; OrderActivityBase passes it to Order.updateItem.
   */
  void replaceItem(ItemDetailsFragment fragment, Menu2 menu, OrderItem previous, OrderItem item);

  void showModifiers(ItemDetailsFragment fragment, Menu2 menu, MenuItem2 menuItem, MenuItemCustomization customization, List<SelectedCustomization> selectedOptions);

  void showForcedModifiers(ItemDetailsFragment fragment, Menu2 menu, MenuItem2 menuItem, OptionSelections selections, String orderNotes);

  void showItemDetails(ItemDetailsFragment itemDetails, MenuItem2 menuItem, String orderNotes);

}
