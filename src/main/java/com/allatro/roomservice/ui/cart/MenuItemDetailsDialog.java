/*
 * Reuses the item details screen to edit an item already in the cart. It starts from the cart's
 * OrderItem instead of a fresh one and labels the button as an update. On click it hands the old
 * and the edited item to the listener's replaceItem.
 */
package com.allatro.roomservice.ui.cart;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.resources.R;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.ui.itemdetails.ItemDetailsFragment;

public class MenuItemDetailsDialog extends ItemDetailsFragment {

  private OrderItem orderItem;

  /**
   * Shows the dialog at once under the fixed tag "MenuItemDetails"; the tag parameter only becomes
   * the analytics screen name argument.
   */
  public static MenuItemDetailsDialog newInstance(FragmentManager this_fm,
                                                            MenuItem2 item,
                                                            Menu2 menu,
                                                            OrderItem itemInCart,
                                                            String tag) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("menu_item", item);
    bundle.putParcelable("menu", menu);
    bundle.putParcelable("order_item", itemInCart);
    bundle.putString("analytic_screen_name", tag);

    MenuItemDetailsDialog fragment = new MenuItemDetailsDialog();
    fragment.setArguments(bundle);
    fragment.show(this_fm, "MenuItemDetails");
    return fragment;
  }

  @Override public void onCreate(Bundle state) {
    // Read before super.onCreate, so orderItem is already set if the base class calls
    // createCartItem while creating.
    orderItem = getArguments().getParcelable("order_item");
    super.onCreate(state);
    orderItem.setItem(getMenuItem());
  }

  @Override protected void updatePriceLabel() {
    if (getAddToOrderButton() != null) {
        getAddToOrderButton().setText(R.string.items_details_update_button);
    }
  }

  @Override protected void setupAddToOrderButton() {
    getAddToOrderButton().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (getListener() != null) {
          // Both items are pointed at the current menu item before replaceItem; with no listener
          // the click does nothing.
          orderItem.setItem(getMenuItem());
          getCartItem().setItem(getMenuItem());
          getListener().replaceItem(
              MenuItemDetailsDialog.this, getMenu(), orderItem, getCartItem());
        }
      }
    });
  }

  @Override protected OrderItem createCartItem(MenuItem2 item) {
    return orderItem;
  }

}
