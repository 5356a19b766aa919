/*
 * Shows one menu item's details (title with price, description, delivery time, free-text comment)
 * and leads the submit button either to a forced-modifier step or to an order confirmation.
 * `newInstance` packs the item, menu, restaurant and view-only flag into arguments and adds the
 * fragment by tag. `onCreate` builds an `OrderEntry` over the menu, attaches a fresh `Order` and
 * restores the delivery slot and forced-modifier flag. The delivery-time button, the comment box
 * and the confirmation step all read from and write to that same `OrderEntry`. Selections returned
 * through `saveSelections` are applied, logged as metrics, and then open the confirmation.
 */
package com.allatro.roomservice.ui.generic;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allatro.android.data.time.TimeSlot;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.api.v1.menu.MenuItemOption;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.analytics.AbstractLogger;
import com.allatro.roomservice.data.format.CurrencyFormatter;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderEntry;
import com.allatro.roomservice.ui.DeliveryTimeHelper;
import com.allatro.roomservice.ui.cart.DeliveryTimeDialog;
import com.allatro.roomservice.ui.itemdetails.ItemDetailsFragment;
import com.stanfy.enroscar.views.a_2;

import java.util.List;
import java.util.Map;

public class MenuItemDetailsFragment extends ItemDetailsFragment implements DeliveryTimeDialog.OnDeliveryTimeChangedListener,
    FinishListenerHost {

  /**
   * Shared by the delivery-time binding, the comment watcher and the confirmation; only its
   * delivery interval goes into saved state, not the comment.
   */
  private OrderEntry presenter;
  private FinishListenerHost.FinishListener finishListener;
  private Restaurant restaurant;
  private TextView titleView;
  private Button deliveryTimeButton;
  private Runnable analyticsRunnable;
  private TextView descriptionView;
  /**
   * True until the forced-modifier screen has been shown once; saved so a recreated fragment does
   * not show that screen a second time.
   */
  private boolean showForcedModifiers = true;

  /**
   * The fragment is added without a container, under the tag "MenuItemDetails". Because of
   * `commitAllowingStateLoss`, the add can be lost rather than throw if the manager's state was
   * already saved.
   */
  public static MenuItemDetailsFragment newInstance(androidx.fragment.app.FragmentManager manager, MenuItem2 menuItem, Menu2 menu, boolean viewOnly,
      Restaurant restaurant) {
    MenuItemDetailsFragment fragment = new MenuItemDetailsFragment();
    Bundle args = new Bundle();
    args.putParcelable("menu_item", menuItem);
    args.putParcelable("menu", menu);
    args.putBoolean("view_only", viewOnly);
    args.putParcelable("restaurant", restaurant);
    fragment.setArguments(args);
    final androidx.fragment.app.FragmentTransaction ft = manager.beginTransaction();
    ft.add(fragment, "MenuItemDetails");
    ft.commitAllowingStateLoss();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    restaurant = getArguments().getParcelable("restaurant");
    // The presenter must exist before the saved-state block below, since restoring writes the
    // delivery slot into it.
    this.presenter = new OrderEntry(getMenu());
    final Order order = new Order(restaurant, getContext());
    presenter.attachOrder(order);

    // On a first creation the presenter keeps whatever delivery interval `OrderEntry` starts with.
    if (savedInstanceState != null) {
      final TimeSlot slot = savedInstanceState.getParcelable("delivery");
      presenter.setDeliveryInterval(slot);
      showForcedModifiers = savedInstanceState.getBoolean("show_forced_modifiers", true);
    }

    // Built here so it already exists when `onViewCreated` and `onDeliveryTimeChanged` pass it to
    // `DeliveryTimeHelper`.
    this.analyticsRunnable = new Runnable() {
      @Override
      public void run() {
        RoomServiceHolder.getInstance().getRoomService().getLogger()
            .debug(getContext().getString(R.string.analytics_category_storefront));
      }
    };

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("delivery", presenter.getDeliveryInterval());
    outState.putBoolean("show_forced_modifiers", showForcedModifiers);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // When the menu is unavailable, none of the views below are bound, so `deliveryTimeButton` and
    // `descriptionView` stay null.
    if (isMenuAvailable()) {
      updatePriceLabel();

      deliveryTimeButton = a_2.a(view, R.id.generic_item_delivery_time);
      descriptionView = a_2.a(view, R.id.generic_item_description);
      if (!TextUtils.isEmpty(presenter.getMenu().getDescription())) {
        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setText(presenter.getMenu().getDescription());
      } else {
        descriptionView.setVisibility(View.GONE);
      }

      DeliveryTimeHelper.bindDeliveryTimeButton(this, this.presenter, this.deliveryTimeButton, this.analyticsRunnable);

      // The container's visibility follows the clickability set by `bindDeliveryTimeButton`, so
      // the binding on the line above must run first.
      if (deliveryTimeButton.isClickable()) {
        View divider = view.findViewById(R.id.generic_item_delivery_container);
        divider.setVisibility(View.VISIBLE);
      } else {
        View divider = view.findViewById(R.id.generic_item_delivery_container);
        divider.setVisibility(View.GONE);
      }

      EditText commentEditText = a_2.a(view, R.id.cart_comment);

      // init comment data
      commentEditText.setText(presenter.getComment());
      commentEditText.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // unused
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          // unused
        }

        @Override
        public void afterTextChanged(Editable s) {
          // An emptied box stores null rather than an empty string, so clearing the text removes
          // the comment entirely.
          if (TextUtils.isEmpty(s)) {
            presenter.setComment(null);
          } else {
            presenter.setComment(s.toString());
          }
        }
      });
    }

    // Record that this item was opened, only on a first load.
    if (savedInstanceState == null) {
      final String category = getContext().getString(R.string.analytics_category_storefront);
      // The label is the cart item's name. This runs even when the menu is unavailable.
      final String label = getCartItem().getItemName();
      RoomServiceHolder
          .getInstance()
          .getRoomService()
          .getLogger()
          .debugTagged(category,
              label);
    }

  }

  @Override
  protected int getLayoutResId() {
    return R.layout.generic_item_details_options;
  }

  @Override
  public void setFinishListener(FinishListener onFinish) {
    this.finishListener = onFinish;
  }

  /**
   * `titleView` is looked up lazily and cached. If it is called before a view exists, the title is
   * skipped but the button text is still set. For example, an item named "Soup" with a formatted
   * total of "$8.00" gets the title "Soup - $8.00".
   */
  @Override
  protected void updatePriceLabel() {
    View view = getView();

    // The title view is looked up once the fragment view exists.
    if (titleView == null && view != null) {
      titleView = a_2.a(view, R.id.details_title);
    }

    String priceText = CurrencyFormatter.forCurrency(restaurant.getCurrency()).format(
        getCartItem().getTotalPrice());

    if (titleView != null) {
      String titleText = getCartItem().getItemName() + " - " + priceText;
      titleView.setText(titleText);
    }

    // In view-only mode the button only shows the price.
    TextView submitButton = getAddToOrderButton();
    if (submitButton != null) {
      // If the argument is missing it defaults to false, so the button shows the place-order text.
      // In view-only mode the button is made unclickable and shows only the price.
      final boolean viewOnly = getArguments().getBoolean("view_only", false);
      if (viewOnly) {
        submitButton.setClickable(false);
        submitButton.setText(priceText);
      } else {
        submitButton.setText(R.string.generic_items_place_order);
      }
    }

  }

  @Override
  protected void setupAddToOrderButton() {
    TextView submitButton = getAddToOrderButton();
    if (submitButton != null) {

      submitButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The first tap with a listener and non-empty selections opens forced modifiers and
          // clears the flag. A second tap, or any tap with empty selections or no listener, goes
          // straight to confirmation. For example, with two selections: first tap shows modifiers,
          // second tap confirms.
          if (showForcedModifiers && getListener() != null && !getSelections().isEmpty()) {
            getListener().showForcedModifiers(MenuItemDetailsFragment.this, getMenu(), getMenuItem(), getSelections(),
                getString(R.string.forced_modifier_done));
            showForcedModifiers = false;
          } else {
            openConfirmation();
          }
        }
      });
    }
  }

  /**
   * Creates the confirmation from the current cart item, menu, restaurant and delivery interval;
   * `getActivity()` must be non-null here.
   */
  void openConfirmation() {
    final androidx.fragment.app.FragmentManager manager = getActivity().getSupportFragmentManager();

    // Track the add to cart.
    RoomServiceHolder.getInstance().getRoomService().getLogger().errorTagged(getContext().getString(R.string.analytics_category_storefront), getCartItem().getItemName());

    GenericOrderConfirmationFragment.newInstance(manager, getCartItem(), getMenu(), restaurant, presenter.getDeliveryInterval());
  }

  @Override
  public void saveSelections(Map<MenuItemCustomization, List<MenuItemOption>> selections) {

    // The selections are applied before the metrics below, so the logged total price and ordered
    // count reflect them.
    for (Map.Entry<MenuItemCustomization, List<MenuItemOption>> e : selections.entrySet()) {
      updateSelection(e.getKey(), e.getValue());
    }

    // Track numbers here as well.
    final AbstractLogger logger = RoomServiceHolder.getInstance().getRoomService().getLogger();
    // An empty map is logged through `warnMetric` and a non-empty one through `infoMetric`; both
    // paths then open the confirmation.
    if (selections.isEmpty()) {
      logger.warnMetric(getAnalyticsCategory(), restaurant.getName(), getCartItem().getItemName(), getCartItem().getTotalPrice(), getCartItem().getOrderedCount());
    } else {
      logger.infoMetric(getAnalyticsCategory(), restaurant.getName(), getCartItem().getItemName(), getCartItem().getTotalPrice(), getCartItem().getOrderedCount());
    }

    openConfirmation();

  }

  @Override
  protected String getAnalyticsCategory() {
    return getString(R.string.analytics_category_storefront);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    // The listener is only set through `setFinishListener`, so it may be null when the dialog is
    // cancelled.
    if (finishListener != null) {
      finishListener.onFinish();
    }
  }

  @Override
  public void onDeliveryTimeChanged(long timeInMillis, TimeSlot slot) {

    // The slot is stored before rebinding so the button shows the newly chosen interval, and so
    // `onSaveInstanceState` persists it.
    presenter.setDeliveryInterval(slot);

    String category = getString(R.string.analytics_category_storefront);
    String label = slot.userFormattedString(getContext());
    RoomServiceHolder.getInstance().getRoomService().getLogger().verboseTagged(category,
            label);
    DeliveryTimeHelper.bindDeliveryTimeButton(this, presenter, deliveryTimeButton, analyticsRunnable);

  }

}
