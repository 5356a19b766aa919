/*
 * Keeps the title, description and price text views of one menu item row. They are obtained once
 * from the row's root with the item_menu_item ids, so each bind reuses them. GridViewHolder
 * extends this with an image view.
 */
package com.allatro.roomservice.ui.menu.items;

import android.view.View;
import android.widget.TextView;

import com.allatro.resources.R;

class ItemViewHolder {

    final TextView titleView;

    final TextView descriptionView;

    final TextView priceView;

    public ItemViewHolder(final View root) {
        titleView = com.stanfy.enroscar.views.a_2.a(root, R.id.item_menu_item_title);
        descriptionView = com.stanfy.enroscar.views.a_2.a(root, R.id.item_menu_item_description);
        priceView = com.stanfy.enroscar.views.a_2.a(root, R.id.item_menu_item_price);
    }
}
