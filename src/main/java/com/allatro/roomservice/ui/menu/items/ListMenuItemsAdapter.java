/*
 * List version of the menu item adapter. It uses the base binder unchanged with the list row
 * layout, so rows show title, description and a formatted price but no image.
 */
package com.allatro.roomservice.ui.menu.items;

import android.content.Context;

import com.allatro.resources.R;

final class ListMenuItemsAdapter extends BaseMenuItemsAdapter {

    public ListMenuItemsAdapter(final Context context, final String currency) {
        super(context, new BaseMenuItemsAdapter.ItemRowBinder(R.layout.item_menu_item_list, currency));
    }
}
