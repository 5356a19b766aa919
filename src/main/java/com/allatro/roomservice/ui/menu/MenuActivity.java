/*
 * Hosts a restaurant's menu: a drawer holding the menu fragment, a container for the items
 * fragment, item detail dialogs and a cart indicator in the action bar. Deep links arrive as
 * ACTION_VIEW URIs, are parsed into targetItem and targetPathSegment, and are passed to the
 * presenter, whose item request returns a MenuLoadResult to the Rx subscriber in onCreate. That
 * subscriber may switch to another restaurant, ask for confirmation through RestaurantChangeDialog
 * first, or fall back to showTargetError. The target URI, the drawer state and skipConfirmation
 * are saved in onSaveInstanceState and read back in onCreate. Order change events from the bus
 * refresh the cart count.
 */
package com.allatro.roomservice.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.api.v1.menu.MenuSection;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.commons.ContentViewProvider;
import com.allatro.resources.R;
import com.allatro.roomservice.RestaurantPickerIntents;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.data.tasks.MenuImportTask;
import com.allatro.roomservice.ui.cart.CartActivity;
import com.allatro.roomservice.ui.itemdetails.ItemDetailsFragment;
import com.allatro.roomservice.ui.itemdetails.OrderActivityBase;
import com.allatro.roomservice.ui.menu.items.ItemClickListener;
import com.allatro.roomservice.ui.menu.items.ItemsFragment;
import com.allatro.roomservice.ui.views.CartIndicatorView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Menu activity.
 */
public class MenuActivity extends OrderActivityBase implements RestaurantChangeDialog.RestaurantChangeListener {

  /**
   * A count(*) projection gives a cursor with a single row and a single column holding the number
   * of matching rows.
   */
  private static final String[] COUNT_PROJECTION = {"count(*)"};

  private static final com.stanfy.enroscar.a.a.g<Integer> COUNT_MAPPER = new com.stanfy.enroscar.a.a.g<Integer>() {
    @Override
    public Integer b(final Cursor cursor) {
      // Reads that single count column, index 0, as an int.
      return cursor.getInt(0);
    }
  };

  /** Drawer toggle is used for animation effects and actionbar state management. */
  private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
  /** Drawer layout. */
  private DrawerLayout drawerLayout;
  /** State. True in case the drawer is opened. */
  private boolean drawerOpened;
  /** Cart indicator view. */
  CartIndicatorView cartIndicator;
  /** Title view. */
  TextView titleView;
  /** Drawer animation listener. */
  final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

    // Opening the drawer marks the menu fragment visible and the items fragment hidden;
    // onDrawerClosed does the reverse. drawerOpened records the state for onSaveInstanceState.
    @Override
    public void onDrawerOpened(final View drawerView) {
      drawerToggle.onDrawerOpened(drawerView);
      // change fragments
      final androidx.fragment.app.Fragment menuFragment = getMenuFragment();
      if (menuFragment != null) {
        menuFragment.setUserVisibleHint(true);
      }
      final androidx.fragment.app.Fragment itemsFragment = getItemsFragment();
      if (itemsFragment != null) {
        itemsFragment.setUserVisibleHint(false);
      }
      drawerOpened = true;
    }

    @Override
    public void onDrawerClosed(final View drawerView) {
      drawerToggle.onDrawerClosed(drawerView);
      // change fragments
      final androidx.fragment.app.Fragment menuFragment = getMenuFragment();
      if (menuFragment != null) {
        menuFragment.setUserVisibleHint(false);
      }
      final androidx.fragment.app.Fragment itemsFragment = getItemsFragment();
      if (itemsFragment != null) {
        itemsFragment.setUserVisibleHint(true);
      }
      drawerOpened = false;
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {
      drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerStateChanged(final int newState) {
      drawerToggle.onDrawerStateChanged(newState);
    }
  };

  /** Clicking on the item opens fragment with its details. */
  private final ItemClickListener itemsListener = new ItemClickListener() {
    @Override
    public void onItemSelected(final MenuItem2 item, final boolean animate) {
      // A click can arrive while the activity is going away, and no dialog fragment is shown then.
      if (isFinishing() || isDestroyed()) {
        return;
      }

      // Any details dialog that is already shown is dismissed first, so at most one is open.
      final ItemDetailsFragment details = (ItemDetailsFragment) getSupportFragmentManager().findFragmentByTag("MenuItemDetails");
      if (details != null) {
        details.dismissAllowingStateLoss();
      }
      final String orderId = getOrderId();
      final String restaurantName = RoomServiceHolder.getInstance().getRoomService().getRestaurantName();
      String title = buildTitle(getSelectedRestaurant(), getSelectedCategory());
      // Example: with restaurant "Cafe", category "Drinks" and item "Latte", this is the base
      // title followed by "Cafe - Drinks - Latte".
      title += " - " + item.getName();
      RoomServiceHolder.getInstance().getRoomService().getAnalytics().trackEvent(orderId, item.getName(), restaurantName);
      ItemDetailsFragment.newInstance(getSupportFragmentManager(), item, getSelectedRestaurant(), title, animate);
    }
  };

  /** Controller. */
  private MenuActivityPresenter cartController;

  /** Deep Linking. */
  TargetItem targetItem;
  String targetPathSegment;
  /**
   * Set by onConfirm; when true, a restaurant switch clears the current order without asking. Kept
   * across recreation.
   */
  boolean skipConfirmation;

  /** Deep linking Uri. */
  Uri launchTargetUri;

  private RoomService roomService;

  private final MenuActivityShaker presenter = new MenuActivityShaker(this);

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final ContentViewProvider contentViewProvider = getController().getContentViewProvider();
    LayoutInflater.from(this).inflate(R.layout.activity_menu, contentViewProvider.getContentView());

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayOptions(18);
    }

    drawerLayout = (DrawerLayout) findViewById(R.id.menu_drawer);
    // A fresh launch starts with the drawer open. After recreation the saved value is used, and a
    // missing key reads as false.
    drawerOpened = savedInstanceState == null || savedInstanceState.getBoolean("drawer_opened");
    if (drawerLayout != null) {
      drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(
          this, drawerLayout, toolbar, R.string.menu_side_panel_open, R.string.menu_side_panel_close);
      drawerToggle.setDrawerIndicatorEnabled(true);
      drawerLayout.addDrawerListener(drawerListener);
      // initialize state
      if (drawerOpened) {
        drawerLayout.openDrawer(Gravity.START);
      }
    }

    // titleView must exist before the restaurant count callback and onStart call setTitle or
    // setTitleArrowEnabled.
    setupTitleView();

    // roomService is read before the presenter's callbacks are attached, because those callbacks
    // dereference it.
    roomService = RoomServiceHolder.getInstance().getRoomService();
    // setup controller
    roomService.getBus().register(this);
    cartController = MenuActivityPresenter.create()
        .a(this)
        .a(this)
        .a();

    cartController.f()
        .getRestaurantRequest()
            .a(new com.stanfy.enroscar.a.a_2<Integer>() {
              @Override
              public void a(final Integer data) {
                // The title arrow, and with it the title click, is enabled only when the count
                // exceeds one. A count of 1 leaves the title disabled.
                setTitleArrowEnabled(data > 1);
              }
            })
            .a()
        .getMenuRequest()
            .a(new com.stanfy.enroscar.a.a_2<Integer>() {
              @Override
              public void a(final Integer data) {
                // No menus for the current restaurant: the session is cleared and the user goes
                // back to the restaurant picker.
                if (data == 0) {
                  // if there are not menu at this place, just close it and do return
                  // also reset session if there was one
                  exitToHome();
                } else {
                  MenuActivity.this.supportInvalidateOptionsMenu();
                  // show the first menu if there was no target request
                  if (launchTargetUri == null) {
                    // With a deep link pending, the menu fragment is left alone so the target
                    // handling below can select the target instead.
                    getMenuFragment().reload();
                  }
                }
              }
            })
            .a()
        .getItemRequest()
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.functions.Action1<MenuLoadResult>() {
          @Override
          public void call(final MenuLoadResult result) {
            // hasTarget decides between showing the result and reporting it through
            // showTargetError.
            if (result.hasTarget(targetItem)) {
              // If the target belongs to the restaurant that is already loaded, its menus are
              // loaded without touching the session.
              if (result.getRestaurant().getInternalId() == roomService.getRestaurantId()) {
                // same restaurant
                cartController.loadMenus();
              } else {
                // target is set up, but we need to ask user if it is okay to lose current order
                final Order order = roomService.getMenuDataSource().getOrder();
                // Switching restaurants discards the order. That happens silently only when the
                // user already confirmed or the order has no items.
                if (skipConfirmation || order.getItemCount() <= 0) {
                  // seems like it is okay to lose data
                  roomService.clearSession();
                  roomService.storeMenu(result.getRestaurant());
                  supportInvalidateOptionsMenu();
                  cartController.reloadMenus();
                  // reload menus if no menu was targeted
                  if (result.getMenuId() == -1) {
                    // A menuId of -1 means the link named no menu, so the first menu is shown by
                    // reloading the fragment.
                    getMenuFragment().reload();
                  }
                } else {
                  // ask user
                  onMenuConfigLoaded(result.getRestaurant());
                  // Returns before the target fields are cleared, so onConfirm can select the same
                  // target again and come back here with skipConfirmation set.
                  return;
                }
              }
              // All three ids at -1 means the link targets only the restaurant. The first section
              // is expanded, or the fragment is reloaded if it cannot be expanded.
              if (result.getItemId() == -1 && result.getSectionId() == -1 && result.getMenuId() == -1) {
                if (!getMenuFragment().expandSection(0)) {
                  getMenuFragment().reload();
                }
              } else {
                showTarget(result);
              }
              // Clearing the URI here means a later recreation does not replay a target that has
              // already been shown.
              launchTargetUri = null;
              cartController.cancelTarget();
            } else {
              showTargetError(result.getError());
            }
          }
        }, new rx.functions.Action1<Throwable>() {
          @Override
          public void call(final Throwable throwable) {
            showTargetError(throwable);
          }
        });

    if (savedInstanceState == null) {
      setTargetFromUri(getIntent().getData());
      handleIntent(getIntent());
    } else {
      // After recreation, the target comes from the saved URI instead of the intent. A null URI
      // gives an intent without data, and handleIntent then just loads the menus.
      skipConfirmation = savedInstanceState.getBoolean("skip_confirmation", false);
      setTargetFromUri(savedInstanceState.<Uri>getParcelable("key_launch_target_uri"));
      handleIntent(new Intent(Intent.ACTION_VIEW, launchTargetUri));
    }
    // Called last, after every request callback above has been attached.
    cartController.loadRestaurant();
  }

  @Override
  protected void attachBaseContext(final Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * Show the target item.
   * @param result result
   */
  protected void showTarget(final MenuLoadResult result) {
    getMenuFragment().restoreSelection(result, false);
  }

  /**
   * Looks like there is no target on the screen.
   * @param error error
   */
  protected void showTargetError(final Throwable error) {
    // The message is built before launchTargetUri is cleared below, so it still names the failed
    // link.
    final String msg = "Target [" + launchTargetUri + "] is not found in loaded affiliate configuration.";
    RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError(msg, error, true);
    launchTargetUri = null;
    targetItem = null;
    targetPathSegment = null;
    Toast.makeText(this, R.string.menu_deep_link_target_expired, Toast.LENGTH_SHORT).show();
    cartController.cancelTarget();
    cartController.loadMenus();
  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    handleIntent(intent);
  }

  /**
   * Build targeting data from Uri. Sets {@link #targetItem} and {@link #targetPathSegment}.
   * @param uri input uri
   */
  private void setTargetFromUri(final Uri uri) {
    // A link needs at least three path segments. For the path "/a/b/c", "b" is parsed by
    // TargetItem.from and "c" becomes targetPathSegment.
    if (uri != null && uri.getPathSegments().size() >= 3) {
      targetItem = TargetItem.from(uri.getPathSegments().get(1));
      if (targetItem != null) {
        launchTargetUri = uri;
        targetPathSegment = uri.getLastPathSegment();
        return;
      }
      // An unrecognized segment is logged and falls through, so all three target fields end up
      // null.
      RoomServiceHolder.getInstance().getRoomService().getAnalytics().logWarning("Invalid link is supplied: " + uri);
    }
    launchTargetUri = null;
    targetPathSegment = null;
    targetItem = null;
  }

  private void handleIntent(final Intent intent) {
    final Uri uri = intent.getData();
    // A plain launch without a URI just loads the current menus.
    if (uri == null) {
      cartController.loadMenus();
      return;
    }

    // we do not want to load target twice on rotation
    setIntent(new Intent());
    try {
      // Any non-VIEW action is rejected. The catch below then logs the URI, cancels any target and
      // reloads the menus.
      if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
        throw new IllegalArgumentException("Activity should work only with ACTION_VIEW intents");
      }
      setTargetFromUri(uri);
      // A link whose last segment is empty cancels targeting, through the same path used for
      // targets that cannot be found.
      if (TextUtils.isEmpty(targetPathSegment)) {
        showTargetError(null); // this is how we handle target cancellation
      } else {
        cartController.selectTarget(targetItem, targetPathSegment);
      }
    } catch (final Exception e) {
      RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError("Error while parsing targeting link. Uri from intent: " + uri, e, true);
      cartController.cancelTarget();
      cartController.reloadMenus();
    }
  }

  /**
   * Called when menu config is loaded and there is an attempt to load another one.
   * Ask user for confirmation.
   * @param menu loaded target restaurant
   */
  protected void onMenuConfigLoaded(final Restaurant menu) {
    // Receives the answer through onConfirm or onCancel2.
    RestaurantChangeDialog.getOrShow(getSupportFragmentManager());
  }

  @Override
  public void onAttachFragment(final androidx.fragment.app.Fragment fragment) {
    super.onAttachFragment(fragment);
    // Both items fragments created by showItems and ones restored by the fragment manager get the
    // click listener here.
    if (fragment instanceof ItemsFragment) {
      ((ItemsFragment) fragment).setItemListener(itemsListener);
    }
  }

  /**
   * Once the toggle is synced, the menu fragment counts as visible when there is no drawer layout
   * at all or when the drawer is open.
   */
  @Override
  protected void onPostCreate(final Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Removes the window's background drawable.
    getWindow().setBackgroundDrawable(null);
    // Sync the toggle state after onRestoreInstanceState has occurred.
    if (drawerToggle != null) {
      drawerToggle.syncState();
    }

    // set menu fragment visibility
    getMenuFragment().setUserVisibleHint(drawerLayout == null || drawerLayout.isDrawerOpen(Gravity.START));
  }

  /** Loads the menus of the current restaurant, anew when refresh is set. */
  protected void loadMenu(final boolean refresh) {
    // A refresh calls reloadMenus; otherwise loadMenus is called.
    if (refresh) cartController.reloadMenus(); else cartController.loadMenus();
  }

  /**
   * Track import of the menu into the app.
   */
  protected void trackMenuImport() {
    // Submits a MenuImportTask under the name "menu-import" on every start.
    RoomServiceHolder.getInstance().getRoomService().submitTask("menu-import", new MenuImportTask(null));
  }

  @Override
  protected void onStart() {
    super.onStart();
    setTitle(roomService.getRestaurantName());
    trackMenuImport();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // cartIndicator is only set once onCreateOptionsMenu has run, so the count cannot be updated
    // before that.
    if (cartIndicator != null) {
      updateCartCount();
    }
  }

  @Override
  protected void onDestroy() {
    // Pairs with the register call in onCreate, so no bus events reach a destroyed activity.
    roomService.getBus().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (drawerToggle != null) {
      // Keeps the drawer toggle in step with the new configuration.
      drawerToggle.onConfigurationChanged(newConfig);
    }
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    // save drawer state
    outState.putBoolean("drawer_opened", drawerOpened);
    // These keys must match the ones read back in onCreate.
    outState.putBoolean("skip_confirmation", skipConfirmation);
    outState.putParcelable("key_launch_target_uri", launchTargetUri);
  }

  @com.squareup.otto.Subscribe
  public void onOrderChanges(final OrderProvider.OrderChangedEvent event) {
    // Without an indicator yet, invalidating the options menu leads to onCreateOptionsMenu, which
    // creates the indicator and sets its count.
    if (cartIndicator != null) {
      updateCartCount();
    } else { // no cart indicator yet, rebuild the options menu
      invalidateOptionsMenu();
    }
  }

  @Override
  public void setTitle(final CharSequence title) {
    super.setTitle(title);
    // Also writes to the custom title view, which needs setupTitleView to have run in onCreate.
    titleView.setText(title);
  }

  /**
   * Enable title arrow.
   * @param enabled do enable?
   */
  protected void setTitleArrowEnabled(final boolean enabled) {
    // The arrow drawable goes in the bottom position; 0 removes it.
    titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, enabled ? R.drawable.ic_selector_arrow : 0);
    // A disabled view does not deliver clicks, so the exitToHome listener only fires while the
    // arrow is enabled.
    titleView.setEnabled(enabled);
  }

  /**
   * Prepare title view.
   */
  @SuppressLint("InflateParams")
  private void setupTitleView() {
    // Inflated with no parent, since it becomes the action bar's custom view. The local variable
    // holds the whole layout; the field holds the text view found inside it.
    final View titleView = LayoutInflater.from(this).inflate(R.layout.activity_menu_restaurant_title, null);
    this.titleView = com.stanfy.enroscar.views.a_2.a(titleView, R.id.restaurant_title);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setCustomView(titleView, new androidx.appcompat.app.ActionBar.LayoutParams(-1, -1));
    }

    this.titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        exitToHome();
      }
    });

    // Starts disabled until the restaurant count callback decides otherwise.
    setTitleArrowEnabled(false);
  }

  /**
   * Close menu and move to home screen.
   */
  protected void exitToHome() {
    // The session is cleared before the picker opens, and finish() removes this screen from the
    // back stack.
    roomService.clearSession();
    finish();
    startActivity(RestaurantPickerIntents.createPickerIntent(this));
  }

  /**
   * Open cart screen.
   */
  protected void openCart() {
    startActivity(new Intent(this, CartActivity.class));
  }

  /**
   * Change cart indicator value.
   */
  private void updateCartCount() {
    // Shows the billable count of the current order.
    final OrderProvider orderProvider = roomService.getMenuDataSource();
    //noinspection ConstantConditions
    cartIndicator.setCount(orderProvider.getOrder().getBillableCount(false));
  }

  /**
   * Open fragment with menu items.
   * @param restaurant restaurant
   * @param category category
   * @param itemId item id to highlight
   * @param animate do animate transition
   */
  public void showItems(final Menu2 restaurant, final MenuSection category, final long itemId, final boolean animate) {
    // configure items fragment
    final OrderProvider orderProvider = roomService.getMenuDataSource();
    // Items are shown as a grid only for a restaurant with an image menu, and as a list otherwise.
    final ItemsFragment.ViewType viewType = roomService.isImageMenu() ? ItemsFragment.ViewType.GRID : ItemsFragment.ViewType.LIST;
    final String title = buildTitle(restaurant, category);
    // The fragment gets the category's internal id, its view-only flag, the order currency and the
    // composed title.
    final ItemsFragment items = ItemsFragment.newInstance(category.getInternalId(), viewType, category.getViewOnly(), orderProvider.getOrder().getCurrency(), title);
    // The item to highlight is set before the fragment is committed.
    items.setPendingItemId(itemId);


    // setup transaction
    final androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_left)
        .replace(R.id.menu_items_fragment_container, items);
    // The drawer's title view, when it exists, shows the selected category's display name.
    if (drawerLayout != null) {
      final TextView categoryTitle = com.stanfy.enroscar.views.a_2.a(drawerLayout, android.R.id.title);
      if (categoryTitle != null) {
        categoryTitle.setText(category.getDisplayName());
      }
    }
    // Both branches commit the transaction, which is allowed even after the state is saved. The
    // drawer closes only for an animated change while the drawer is open.
    if (!animate || drawerLayout == null || !drawerLayout.isDrawerOpen(Gravity.START)) {
      transaction.commitAllowingStateLoss();
    } else {
      transaction.commitAllowingStateLoss();
      drawerLayout.closeDrawer(Gravity.START);
    }
  }

  /** @return menu fragment */
  public MenuFragment getMenuFragment() {
    // May return null when the layout has no such fragment. Some callers check for that and others
    // dereference it directly.
    return (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
  }

  /** @return items fragment */
  public ItemsFragment getItemsFragment() {
    return (ItemsFragment) getSupportFragmentManager().findFragmentById(R.id.menu_items_fragment_container);
  }

  /** @return selected section in the list of sections. */
  Menu2 getSelectedRestaurant() {
    final MenuFragment menuFragment = getMenuFragment();
    // Null when there is no menu fragment. buildTitle then falls back to the base title alone.
    return menuFragment == null ? null : menuFragment.getSelectedSection();
  }

  /** @return selected category item. */
  MenuSection getSelectedCategory() {
    final MenuFragment menuFragment = getMenuFragment();
    return menuFragment == null ? null : menuFragment.getSelectedItem();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    super.onCreateOptionsMenu(menu);
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu, menu);

    // cart indicator
    final MenuItem cartItem = menu.findItem(R.id.action_cart);
    // The cart menu item's action view is expected to be a CartIndicatorView.
    final CartIndicatorView view = (CartIndicatorView) cartItem.getActionView();
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Clicks on the custom action view are routed through onOptionsItemSelected, which opens
        // the cart.
        onOptionsItemSelected(cartItem);
      }
    });
    // Storing the view enables the direct count updates in onResume and onOrderChanges.
    this.cartIndicator = view;
    updateCartCount();

    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    super.onPrepareOptionsMenu(menu);
    final MenuItem cart = menu.findItem(R.id.action_cart);
    // Runs on every options menu invalidation, so visibility follows the current restaurant's
    // view-only flag.
    cart.setVisible(shouldShowCart());
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // The drawer toggle handles the home button first.
    if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }

    if (item.getItemId() == R.id.action_cart) {
      openCart();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void addItem(final ItemDetailsFragment fragment, final Menu2 restaurant, final OrderItem orderItem) {
    // Shakes before the base class adds the item to the order.
    presenter.shake();
    super.addItem(fragment, restaurant, orderItem);
  }

  @Override
  protected String getOrderId() {
    // This value is passed to analytics as the order id in item click events.
    return getString(R.string.analytics_category_dining);
  }

  /**
   * Build title string.
   * @param restaurant restaurant
   * @param category category
   * @return title string
   */
  String buildTitle(final Menu2 restaurant, final MenuSection category) {
    // Starts from RoomService.getTitle(), which needs to be at least three characters long because
    // the null branch below trims three characters.
    final StringBuilder sb = new StringBuilder(RoomService.getTitle());
    if (restaurant == null) {
      // With no restaurant, the last three characters, the length of the separator, are removed.
      // Without a category, the result ends with the restaurant name.
      sb.delete(sb.length() - " - ".length(), sb.length());
    } else {
      sb.append(restaurant.getName());
      if (category != null) {
        sb.append(" - ");
        sb.append(category.getDisplayName());
      }
    }
    return sb.toString();
  }

  /** Counts the restaurants that are not generic. */
  com.stanfy.enroscar.a.b_2<Integer> createItemsLoader() {
    // Queries the restaurants URI with the count projection and the selection is_generic = 0, maps
    // the row with COUNT_MAPPER, and runs on AsyncTask's thread pool.
    return com.stanfy.enroscar.a.g.a(getApplicationContext())
        .a(Authority.Restaurant.getRestaurantsUri())
        .a(COUNT_PROJECTION)
        .a("is_generic = 0")
        .d(COUNT_MAPPER)
        .a(AsyncTask.THREAD_POOL_EXECUTOR)
        .a();
  }

  /** Loads the deep link target. */
  rx.Observable<MenuLoadResult> loadTargetItem(final TargetItem targetItem, final String targetPathSegment) {
    // The loader is subscribed on AsyncTask's thread pool. The subscriber in onCreate moves the
    // results to the main thread.
    return new MenuLoader(getApplicationContext(), targetItem, targetPathSegment)
        .loadAsync()
        .subscribeOn(rx.schedulers.Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR));
  }

  /** Counts the menus of the current restaurant. */
  com.stanfy.enroscar.a.b_2<Integer> createCountLoader() {
    return com.stanfy.enroscar.a.g.a(getApplicationContext())
        .a(Authority.Menu2.getMenuUri())
        .a(COUNT_PROJECTION)
        .a("restaurant_id=" + RoomServiceHolder.getInstance().getRoomService().getRestaurantId())
        .d(COUNT_MAPPER)
        .a(AsyncTask.THREAD_POOL_EXECUTOR)
        .a();
  }

  @Override
  public void onConfirm(final androidx.fragment.app.DialogFragment dialog) {
    // Selecting the target again sends its result back to the subscriber in onCreate, which now
    // clears the session without asking.
    skipConfirmation = true;
    cartController.selectTarget(targetItem, targetPathSegment);
  }

  @Override
  public void onCancel2(final androidx.fragment.app.DialogFragment dialog) {
    // Declining drops the pending link and keeps the current restaurant's menus.
    launchTargetUri = null;
    cartController.cancelTarget();
    cartController.loadMenus();
  }

  /** @return true in case it is required to display cart icon. */
  boolean shouldShowCart() {
    // The cart action is shown unless the restaurant is view-only.
    return !RoomServiceHolder.getInstance().getRoomService().isViewOnly();
  }

}
