/*
 * Callback for loaded customizations. It receives a ForcedModifiersFragment together with a map
 * from each customization to its list of options.
 */
package com.allatro.roomservice.ui.options;

import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.api.v1.menu.MenuItemOption;

import java.util.List;
import java.util.Map;

public interface CustomizationsListener {

    void onCustomizationsLoaded(ForcedModifiersFragment forcedModifiersFragment,
                                Map<MenuItemCustomization, List<MenuItemOption>> customizations);

}
