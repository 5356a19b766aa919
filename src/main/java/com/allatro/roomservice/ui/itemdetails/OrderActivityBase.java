/*
 * Abstract activity that hosts item-details fragments and implements OrderCallbacks for them. As
 * fragments attach, it gives ItemDetailsFragment the activity itself and gives the option and
 * forced-modifier fragments inner listeners. Those listeners forward the chosen options to the
 * fragment tagged "MenuItemDetails" and dismiss the dialog. Add and replace change the Order from
 * the shared OrderProvider and then save it. Subclasses supply getOrderId, which is used for
 * logging.
 */
package com.allatro.roomservice.ui.itemdetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.api.v1.menu.MenuItemOption;
import com.allatro.commons.activity.BaseActivity;
import com.allatro.czar.data.contracts.Data;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.data.order.SelectedCustomization;
import com.allatro.roomservice.ui.options.CustomizationsListener;
import com.allatro.roomservice.ui.options.ForcedModifiersFragment;
import com.allatro.roomservice.ui.options.ItemOptionsFragment;
import com.allatro.roomservice.ui.options.ItemOptionsListener;
import com.allatro.roomservice.ui.options.OptionSelections;
import com.allatro.roomservice.ui.options.SpecialInstructionsDialog;
import com.stanfy.enroscar.views.a_2;

import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class OrderActivityBase extends BaseActivity implements OrderCallbacks {

  @Override
  protected void onPostCreate(final Bundle savedInstanceState) {
    // onPostCreate runs after onCreate has completed, so the layout set there is in place for the
    // affiliate changes below.
    super.onPostCreate(savedInstanceState);
    RoomService service = RoomServiceHolder.getInstance().getRoomService();
    if (service.isAffiliateMode()) {
      ImageView affiliateLogo = a_2.a(this, R.id.affiliate_logo);
      // When the lookup yields null, the activity's layout has no logo slot and no image is
      // loaded.
      if (affiliateLogo != null) {
        service.getImageLoader().displayImage(Data.BrandPackContract.LOGO_URI.toString(), affiliateLogo);
      }
      // The support action bar can be null, for example under a theme without one, so it is
      // checked before use.
      if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
      }
    }
  }

  @Override
  public void onAttachFragment(final Fragment fragment) {
    super.onAttachFragment(fragment);
    if (fragment instanceof ItemDetailsFragment) {
      ItemDetailsFragment detailsFragment = (ItemDetailsFragment) fragment;
      detailsFragment.setListener(this);
    }
    if (fragment instanceof ItemOptionsFragment) {
      ItemOptionsFragment itemOptionsFragment = (ItemOptionsFragment) fragment;
      itemOptionsFragment.setListener(menuItemDetailsCallback);
    }
    if (fragment instanceof ForcedModifiersFragment) {
      ForcedModifiersFragment modifiersFragment = (ForcedModifiersFragment) fragment;
      modifiersFragment.setListener(modifierSetCallback);
    }
  }

  @Override
  protected void attachBaseContext(final Context newBase) {
    // adding font to all application
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * Used as the order id in the logs written by notifyItemAdded and showItemDetails.
   */
  protected abstract String getOrderId();

  @Override
  public void addItem(final ItemDetailsFragment fragment, final Menu2 menu, final OrderItem item) {
    // The details dialog is dismissed first; dismissAllowingStateLoss does not throw when the
    // activity state is already saved.
    fragment.dismissAllowingStateLoss();

    OrderProvider orderProvider = RoomServiceHolder.getInstance().getRoomService().getOrderProvider();
    Order order = orderProvider.getOrder();
    // The change is made on the provider's Order and save(true) is called before the logger is
    // notified.
    order.addItem(menu, item);
    orderProvider.save(true);
    notifyItemAdded(item, order);
  }

  private void notifyItemAdded(final OrderItem item, final Order order) {
    // Logs the restaurant name, order id, item name, currency, ordered count and the item's total
    // price cast to float.
    RoomServiceHolder.getInstance().getRoomService().getLogger().infoLocated(
        RoomServiceHolder.getInstance().getRoomService().getRestaurantName(),
        getOrderId(),
        item.getItemName(),
        order.getCurrency(),
        item.getOrderedCount(),
        (float) item.getTotalPrice()
    );
  }

  @Override
  public void replaceItem(final ItemDetailsFragment fragment, final Menu2 menu, final OrderItem previousItem, final OrderItem item) {
    // Same steps as addItem, but updateItem replaces previousItem with item, and nothing is
    // logged.
    fragment.dismissAllowingStateLoss();

    OrderProvider orderProvider = RoomServiceHolder.getInstance().getRoomService().getOrderProvider();
    Order order = orderProvider.getOrder();
    order.updateItem(menu, previousItem, item);
    orderProvider.save(true);
  }

  @Override
  public void showModifiers(final ItemDetailsFragment detailsFragment, final Menu2 menu, final MenuItem2 menuItem, final MenuItemCustomization customization, final List<SelectedCustomization> selectedOptions) {
    OrderProvider orderProvider = RoomServiceHolder.getInstance().getRoomService().getOrderProvider();
    // The currency comes from the current order; the chosen options return through
    // menuItemDetailsCallback, which onAttachFragment sets on the new fragment.
    ItemOptionsFragment.newInstance(
        getSupportFragmentManager(),
        customization,
        selectedOptions,
        orderProvider.getOrder().getCurrency(),
        menuItem.getImage(),
        menuItem.getName(),
        menuItem.getDescription(),
        menuItem.getWarning()
    );
  }

  @Override
  public void showForcedModifiers(final ItemDetailsFragment detailsFragment, final Menu2 menu, final MenuItem2 menuItem, final OptionSelections selections, final String orderNotes) {
    OrderProvider orderProvider = RoomServiceHolder.getInstance().getRoomService().getOrderProvider();
    // Titled from the forced_modifier_title resource; the result returns through
    // modifierSetCallback.
    ForcedModifiersFragment.newInstance(
        getSupportFragmentManager(),
        selections,
        orderProvider.getOrder().getCurrency(),
        menuItem.getImage(),
        getString(R.string.forced_modifier_title),
        orderNotes);
  }

  /**
   * commit is not called here; the transaction is passed to SpecialInstructionsDialog.showFor.
   */
  @SuppressLint("CommitTransaction")
  @Override
  public void showItemDetails(final ItemDetailsFragment fragment, final MenuItem2 menuItem, final String orderNotes) {
    // The transaction is added to the back stack and hides the details fragment, so Back reverses
    // the hide.
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // open special instructions dialog
    RoomServiceHolder.getInstance().getRoomService().getLogger().infoTagged(getOrderId(), menuItem.getName());
    SpecialInstructionsDialog.showFor(
        ft
            .addToBackStack(null)
            .hide(fragment),
        menuItem,
        orderNotes
    );
  }

  /**
   * Callback used when data in options dialog is set.
   */
  private final ItemOptionsListener menuItemDetailsCallback = new ItemOptionsListener() {
    @Override
    public void onOptionsSelected(final ItemOptionsFragment fragment, final MenuItemCustomization customization, final List<MenuItemOption> options) {
      // If no fragment carries the tag, the selection is dropped, but the options dialog is still
      // dismissed.
      ItemDetailsFragment detailsFragment = (ItemDetailsFragment) getSupportFragmentManager().findFragmentByTag("MenuItemDetails");
      if (detailsFragment != null) {
        detailsFragment.updateSelection(customization, options);
      }
      fragment.dismissAllowingStateLoss();
    }
  };

  /**
   * Callback used when data in modifier set dialog is set.
   */
  private final CustomizationsListener modifierSetCallback = new CustomizationsListener() {
    @Override
    public void onCustomizationsLoaded(final ForcedModifiersFragment fragment, final Map<MenuItemCustomization, List<MenuItemOption>> selections) {
      // The map links each customization to its chosen options; the dialog is dismissed whether or
      // not the details fragment is found.
      ItemDetailsFragment detailsFragment = (ItemDetailsFragment)getSupportFragmentManager().findFragmentByTag("MenuItemDetails");
      if (detailsFragment != null) {
        detailsFragment.saveSelections(selections);
      }
      fragment.dismissAllowingStateLoss();
    }
  };

}
