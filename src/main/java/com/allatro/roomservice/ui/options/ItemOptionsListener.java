/*
 * Receives the customization and options chosen in an ItemOptionsFragment once its done button is
 * pressed.
 */
package com.allatro.roomservice.ui.options;

import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.api.v1.menu.MenuItemOption;

import java.util.List;

public interface ItemOptionsListener {

  void onOptionsSelected(ItemOptionsFragment who, MenuItemCustomization options,
                         List<MenuItemOption> selection);

}
