/*
 * Shows the cart screen. onCreate inflates the layout, finds or adds the cart fragment, registers
 * with the room service's event bus, and builds a cart controller that loads the cart unless
 * restored state says the login screen was shown. Order-change events from the bus refresh the
 * fragment from the menu data source until onDestroy unregisters the activity. The loading flag
 * and the login-shown flag survive recreation through the instance state. A null string given to
 * the loader's listener opens the login screen, and any result from that screen other than a
 * cancel finishes the activity.
 */
package com.allatro.roomservice.ui.cart;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.core.R;
import com.allatro.roomservice.RestaurantPickerIntents;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.ui.itemdetails.OrderActivityBase;

public class CartActivity extends OrderActivityBase implements CartView {

    /**
     * Either the fragment the manager restored or the one createCartFragment added; updateOrder
     * pushes order changes into it.
     */
    private CartFragment cartMenuFragment;
    private View loadingPanel;
    /**
     * Mirrors the loading panel's visibility so onSaveInstanceState can store it under
     * "isLoadingNow".
     */
    private boolean loadingNow;
    /**
     * Saved under "registration_dialog_is_shown"; when true after recreation, setupController
     * skips loading the cart.
     */
    private boolean registrationDialogShown;
    private CartController cartController;

    private RoomService roomService;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The Up arrow appears only when a parent activity intent is declared.
        getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportParentActivityIntent() != null);

        // create menu fragment
        cartMenuFragment = (CartFragment) getSupportFragmentManager().findFragmentById(R.id.cart_menu_list_fragment);

        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when none is found; otherwise the list would be added twice.
        if (cartMenuFragment == null) {
            cartMenuFragment = createCartFragment(savedInstanceState);
        }

        loadingPanel = findViewById(R.id.cart_menu_loading_panel);
        // Kept in a field because later lifecycle methods use it, and onDestroy must unregister
        // the same bus.
        final RoomService roomService = this.roomService = RoomServiceHolder.getInstance().getRoomService();
        roomService.getBus().register(this);

        // The cart-opened event is tracked only on first creation, not on rotation, with the
        // order's billable count computed with the flag false.
        if (savedInstanceState == null) {
            final int itemCount = roomService.getMenuDataSource().getOrder().getBillableCount(false);
            RoomServiceHolder.getInstance().getRoomService().getAnalytics().trackCartOpened(getOrderId(), itemCount);
        } else {
            // This runs after loadingPanel is looked up, because setLoading changes that view's
            // visibility.
            setLoading(savedInstanceState.getBoolean("isLoadingNow"));
        }

        // create cart controller
        cartController = (CartController) CartController.builder().a(this).a(this).a();
        // Must run after cartController is assigned, because setupController uses it.
        setupController(savedInstanceState);
    }

    /**
     * Subclasses override this to add their own fragment type. The commit is asynchronous, so the
     * returned fragment may not be attached yet.
     */
    protected CartFragment createCartFragment(final Bundle savedInstanceState) {
        CartFragment cartMenuFragment;
        cartMenuFragment = new CartFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.cart_menu_list_fragment, cartMenuFragment).commit();
        return cartMenuFragment;
    }

    private void setupController(final Bundle savedInstanceState) {
        ((CartLoader) cartController.f()).createLoader().a(new com.stanfy.enroscar.a.a_2<String>() {
            @Override
            public void a(final String o) {
                // A null string means the user must log in, so the login screen is started instead
                // of showing the cart.
                if (o == null) showRegistrationDialog();
            }
        });

        // load cart
        registrationDialogShown = savedInstanceState != null
                && savedInstanceState.getBoolean("registration_dialog_is_shown");
        // Loading is skipped when the restored state says the login screen was shown.
        if (!registrationDialogShown) {
            // Loads the cart on first creation, and again after recreation as long as the login
            // screen had not been shown.
            cartController.loadCart();
        }
    }

    /**
     * Called from the factory in CartController.loadCart. It builds the loader on the task
     * executor with the room service's title supplier.
     */
    com.stanfy.enroscar.a.b_2<String> createCartLoader() {
        return new com.stanfy.enroscar.goro.a.a_2(getRequestManager()).a(roomService.getTitleSupplier());
    }

    @Override
    public com.stanfy.enroscar.goro.f_2 getRequestManager() {
        // Requests run on the room service's task executor.
        return roomService.getTaskExecutor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrderProvider orderProvider = roomService.getMenuDataSource();
        // A reload happens only when a delivery time was corrected.
        if (orderProvider.getOrder().ensureCorrectDeliveryTimes()) {
            orderProvider.reload();
        }
        final String title = RoomService.getTitle();
        // The screen name is the title with "Cart" appended; a title of "Dining" is tracked as
        // "DiningCart".
        RoomServiceHolder.getInstance().getRoomService().getAnalytics().trackScreen(title.concat("Cart"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        OrderProvider orderProvider = roomService.getMenuDataSource();
        // When the activity stops, a local order provider is reloaded; a remote one is left as it
        // is.
        if (!orderProvider.isRemote()) {
            orderProvider.reload();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate and setupController.
        outState.putBoolean("isLoadingNow", loadingNow);
        outState.putBoolean("registration_dialog_is_shown", registrationDialogShown);
    }

    @Override
    public void onAttachFragment(final androidx.fragment.app.Fragment f) {
        super.onAttachFragment(f);
        // Setting the callback on attach also covers fragments the manager restored, not only ones
        // created here.
        if (f instanceof CartFragment) {
            ((CartFragment) f).setCallback(this);
        }
    }

    @Override
    protected String getOrderId() {
        // The analytics category for this cart; EditableCartActivity picks one based on the data
        // source.
        return getString(R.string.analytics_category_dining);
    }

    @Override
    protected void onDestroy() {
        roomService.getBus().unregister(this);
        super.onDestroy();
    }

    @com.squareup.otto.Subscribe
    public void updateOrder(final OrderProvider.OrderChangedEvent e) {
        // Called for each OrderChangedEvent posted while the activity is registered, from onCreate
        // until onDestroy.
        cartMenuFragment.updateCart(roomService.getMenuDataSource());
    }

    @Override
    public void showMenuItemDetails(final Menu2 menuItem, final OrderItem orderItem) {
        // No dialog is opened while the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) return;
        // Nothing is shown while a fragment tagged "MenuItemDetails" is already present.
        if (getSupportFragmentManager().findFragmentByTag("MenuItemDetails") != null) return;

        // For title "Dining", menu "Breakfast" and item "Omelette", this gives "DiningCart -
        // Breakfast - Omelette".
        final String orderTitle = RoomService.getTitle() + "Cart" + " - " + menuItem.getName() + " - " + orderItem.getItemName();
        MenuItemDetailsDialog.newInstance(getSupportFragmentManager(), orderItem.getItem(), menuItem, orderItem, orderTitle);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // When the restaurant id is -1, Up opens the restaurant picker instead of the default up
        // navigation.
        if (id == android.R.id.home && roomService.getRestaurantId() == -1) {
            startActivity(RestaurantPickerIntents.createPickerIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setLoading(final boolean isLoading) {
        this.loadingNow = isLoading;
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        loadingPanel.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private static final int REQUEST_LOGIN = 10;

    private void showRegistrationDialog() {
        // The flag is set before the start, so the state saved while the login screen is up makes
        // a recreated cart skip loading.
        registrationDialogShown = true;
        try {
            startActivityForResult(RestaurantPickerIntents.getStartIntent(this), REQUEST_LOGIN);
        } catch (final ActivityNotFoundException ex) {
            // When no activity handles the intent, a RESULT_FIRST_USER result is delivered
            // directly; it is not RESULT_CANCELED, so the cart finishes.
            onActivityResult(REQUEST_LOGIN, RESULT_FIRST_USER, null);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            // Any result except a cancel finishes the cart, including RESULT_OK and
            // RESULT_FIRST_USER; after a cancel the screen stays open.
            if (resultCode != RESULT_CANCELED) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
