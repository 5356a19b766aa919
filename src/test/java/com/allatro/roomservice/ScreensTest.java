package com.allatro.roomservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.allatro.android.views.pickers.FastTimeWindowPicker;
import com.allatro.android.views.pickers.HourPicker;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.resources.R;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.OrderProvider;
import com.allatro.roomservice.ui.RestaurantsPickerActivity;
import com.allatro.roomservice.ui.StartupActivity;
import com.allatro.roomservice.ui.cart.CartActivity;
import com.allatro.roomservice.ui.itemdetails.ItemDetailsFragment;
import com.allatro.roomservice.ui.menu.MenuActivity;
import com.allatro.roomservice.ui.options.ItemOptionsFragment;
import com.allatro.roomservice.ui.views.CartIndicatorView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  private RoomServiceTestSupport rs;

  @Before public void setUp() throws Exception {
    rs = RoomServiceTestSupport.start();
  }

  @After public void tearDown() {
    rs.close();
  }

  // J33: with nothing imported yet, the picker imports the affiliate's menu, and its only restaurant
  // is picked and opened in the menu screen.
  @Test public void picksTheOnlyRestaurant() {
    ActivityController<RestaurantsPickerActivity> picker = Robolectric.buildActivity(RestaurantsPickerActivity.class).setup();
    RoomServiceTestSupport.waitFor(() -> picker.get().isFinishing());

    Intent next = shadowOf(picker.get()).getNextStartedActivity();
    assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("In-Room Dining", rs.roomService().getRestaurantName());
    assertTrue(rs.roomService().getRestaurantId() != -1);
  }

  // J33: with two restaurants the picker lists them; without an image (the image loader leaves
  // the row's background empty) each name still reads clearly on what is behind it.
  @Test public void listsRestaurantsWithReadableNames() {
    JsonArray restaurants = rs.server.state().getAsJsonObject("menus").getAsJsonObject(RoomServiceTestSupport.AFFILIATE.replace("-", ""))
        .getAsJsonObject("affiliate_menu").getAsJsonArray("menu_config");
    JsonObject bar = restaurants.get(0).getAsJsonObject().deepCopy();
    bar.getAsJsonObject("restaurant").addProperty("restaurant_id", "pool-bar");
    bar.getAsJsonObject("restaurant").addProperty("name", "Pool Bar");
    bar.add("menus", new JsonArray());
    restaurants.add(bar);
    RestaurantsPickerActivity picker = Robolectric.buildActivity(RestaurantsPickerActivity.class).setup().get();
    RecyclerView list = picker.findViewById(R.id.restaurants_list);
    RoomServiceTestSupport.waitFor(() -> list.getChildCount() == 2);

    for (int i = 0; i < 2; i++) {
      TextView name = list.getChildAt(i).findViewById(R.id.restaurant_title);
      int behind = Color.TRANSPARENT;
      for (View v = name; Color.alpha(behind) < 255 && v != list; v = (View) v.getParent()) {
        behind = v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : behind;
      }
      double text = Color.luminance(name.getCurrentTextColor()) + 0.05, back = Color.luminance(behind) + 0.05;
      assertTrue(name.getText() + " on #" + Integer.toHexString(behind),
          Color.alpha(behind) == 255 && Math.max(text, back) / Math.min(text, back) >= 4.5);
    }
  }

  // J34: the menu screen opens the first menu's first section, lists its items, and an item added
  // from its details dialog shows in the cart badge.
  @Test public void browsesTheMenuAndCountsTheCart() {
    rs.importAndPick();
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    AbsListView items = waitForItems(menu, "Tuck burger", "Garden salad");
    CartIndicatorView badge = (CartIndicatorView) ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu()
        .findItem(R.id.action_cart).getActionView();
    assertEquals(0, badge.getCount());

    items.performItemClick(null, 1, 0);
    ItemDetailsFragment details = waitForFragment(menu, "MenuItemDetails");
    clickUntilClosed(details);

    RoomServiceTestSupport.waitFor(() -> badge.getCount() == 1);
    assertEquals("salad", rs.roomService().getOrderProvider().getOrder().getMenus().get(0).getItems().get(0).getItemId());
  }

  // J34: switching to a menu without sections leaves the menu list answering taps.
  @Test public void switchesToAMenuWithoutSections() {
    JsonArray menus = rs.server.state().getAsJsonObject("menus").getAsJsonObject(RoomServiceTestSupport.AFFILIATE.replace("-", ""))
        .getAsJsonObject("affiliate_menu").getAsJsonArray("menu_config").get(0).getAsJsonObject().getAsJsonArray("menus");
    JsonObject late = menus.get(0).getAsJsonObject().deepCopy();
    late.addProperty("menu_id", "late");
    late.addProperty("name", "Late night");
    late.add("section_tags", new JsonArray());
    late.add("items", new JsonArray());
    menus.add(late);
    rs.importAndPick();
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    waitForItems(menu, "Tuck burger", "Garden salad");
    ExpandableListView list = (ExpandableListView) menu.getMenuFragment().getView();

    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
    RoomServiceTestSupport.waitFor(() -> list.isGroupExpanded(1));
    RoomServiceTestSupport.waitFor(list::isEnabled);
  }

  // J35: an item's options are chosen in its options dialog on top of the defaults, priced in its
  // details, and the item goes into the order with them.
  @Test public void addsAnItemWithChosenOptions() {
    rs.importAndPick();
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    waitForItems(menu, "Tuck burger", "Garden salad").performItemClick(null, 0, 0);
    ItemDetailsFragment details = waitForFragment(menu, "MenuItemDetails");
    ListView options = details.getView().findViewById(R.id.details_options_list);
    RoomServiceTestSupport.waitFor(() -> options.getCount() == 3);
    options.performItemClick(null, 2, 0);

    ItemOptionsFragment extras = waitForFragment(menu, "ItemOptionsFragment");
    RecyclerView rows = extras.getView().findViewById(R.id.options_list);
    RoomServiceTestSupport.waitFor(() -> rows.getChildCount() == 2);
    rows.getChildAt(0).performClick();
    extras.getView().findViewById(R.id.options_done_btn).performClick();
    RoomServiceTestSupport.waitFor(() -> "Add to order – $20.50".equals(details.getAddToOrderButton().getText().toString()));
    clickUntilClosed(details);

    OrderItem burger = rs.roomService().getOrderProvider().getOrder().getMenus().get(0).getItems().get(0);
    assertEquals(18f + 2.5f, burger.getTotalPrice(), 0.001f);
    assertEquals("medium", burger.getCustomizations().get("doneness").get(0).getCustomizationId());
    assertEquals("bacon", burger.getCustomizations().get("extras").get(0).getCustomizationId());
  }

  // J35: special instructions typed while the app's process was gone (the screens restored from
  // their saved state) go into the order with the item, also for an item whose row id is above 127.
  @Test public void keepsSpecialInstructionsTypedAfterARestore() {
    JsonObject dining = rs.server.state().getAsJsonObject("menus").getAsJsonObject(RoomServiceTestSupport.AFFILIATE.replace("-", ""))
        .getAsJsonObject("affiliate_menu").getAsJsonArray("menu_config").get(0).getAsJsonObject().getAsJsonArray("menus").get(0).getAsJsonObject();
    JsonArray items = new JsonArray();
    for (int i = 0; i < 128; i++) {
      JsonObject side = dining.getAsJsonArray("items").get(1).getAsJsonObject().deepCopy();
      side.addProperty("id", "side-" + i);
      side.add("tags", new JsonArray());
      items.add(side);
    }
    items.addAll(dining.getAsJsonArray("items"));
    dining.add("items", items);
    rs.importAndPick();
    ActivityController<MenuActivity> first = Robolectric.buildActivity(MenuActivity.class).setup();
    waitForItems(first.get(), "Tuck burger", "Garden salad").performItemClick(null, 1, 0);
    ItemDetailsFragment opened = waitForFragment(first.get(), "MenuItemDetails");
    ((ListView) opened.getView().findViewById(R.id.details_options_list)).performItemClick(null, 0, 0);
    waitForFragment(first.get(), "SpecialInstructionsFragment");
    Bundle saved = new Bundle();
    first.pause().saveInstanceState(saved).stop().destroy();
    Parcel parcel = Parcel.obtain();
    parcel.writeBundle(saved);
    parcel.setDataPosition(0);

    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup(parcel.readBundle(getClass().getClassLoader())).get();
    DialogFragment instructions = waitForFragment(menu, "SpecialInstructionsFragment");
    ((EditText) instructions.getView().findViewById(R.id.instructions)).setText("No onions");
    instructions.getView().findViewById(R.id.done).performClick();
    clickUntilClosed(waitForFragment(menu, "MenuItemDetails"));

    assertEquals("No onions", rs.roomService().getOrderProvider().getOrder().getMenus().get(0).getItems().get(0).getInstructions());
  }

  // J34: a dining link opens the startup screen, which finds its target (importing the menu first)
  // and hands the link to the menu screen, which opens at the linked section.
  @Test public void opensADiningLinkAtItsSection() {
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.hotel-app.example/dining/section/drinks"))
        .addCategory(Intent.CATEGORY_BROWSABLE);
    assertEquals(StartupActivity.class.getName(), rs.app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, link).setup().get();
    RoomServiceTestSupport.waitFor(startup::isFinishing);

    Intent next = shadowOf(startup).getNextStartedActivity();
    assertEquals(link.getData(), next.getData());
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
    waitForItems(menu, "Lemonade");
    assertEquals("In-Room Dining", rs.roomService().getRestaurantName());
  }

  // J36 and J40: in the cart, the delivery-window picker offers the menu's hours, a later window is
  // picked for the menu, and the order is placed from the cart.
  @Test public void picksADeliveryWindowAndPlacesTheOrder() {
    rs.importAndPick();
    OrderProvider orders = rs.roomService().getOrderProvider();
    orders.getOrder().addItem(rs.menu(), new OrderItem(rs.item("salad")));
    orders.save(true);
    CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
    RecyclerView list = cart.findViewById(R.id.cart_menu_list_fragment_list_view);
    RoomServiceTestSupport.waitFor(() -> list.getChildCount() == 1);

    list.getChildAt(0).findViewById(R.id.cart_menu_delivery_time).performClick();
    DialogFragment picker = waitForFragment(cart, "DeliveryTimePicker");
    RoomServiceTestSupport.waitFor(() -> picker.getDialog() != null && picker.getDialog().isShowing());
    TextView label = picker.getDialog().findViewById(R.id.delivery_dialog_label);
    assertTrue(label.getText().toString(), label.getText().toString().endsWith("6am - 11pm"));
    Calendar later = Calendar.getInstance();
    later.set(Calendar.HOUR_OF_DAY, 15);
    later.set(Calendar.MINUTE, 0);
    later.set(Calendar.SECOND, 0);
    later.set(Calendar.MILLISECOND, 0);
    FastTimeWindowPicker windows = picker.getDialog().findViewById(R.id.delivery_dialog_picker);
    // the guest scrolls the hours to 15:00, which lists its windows, the first one picked
    HourPicker hours = windows.findViewById(R.id.pickers_hour_picker);
    hours.setSelectedTime(later.getTime());
    RoomServiceTestSupport.idle(50);
    int hour = hours.getSelectedPosition();
    hours.scrollToPosition(0);
    RoomServiceTestSupport.idle(50);
    hours.smoothScrollToPosition(hour);
    RoomServiceTestSupport.waitFor(() -> later.getTime().equals(windows.getDateSelected()));
    ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    RoomServiceTestSupport.idle(50);
    assertEquals(later.getTime(), orders.getOrder().getMenus().get(0).getDeliveryInterval().getTime());

    RoomServiceTestSupport.waitFor(() -> list.getChildCount() == 1);
    list.getChildAt(0).findViewById(R.id.cart_place_order).performClick();
    RoomServiceTestSupport.waitFor(cart::isFinishing);
    JsonObject ticket = rs.server.state().getAsJsonArray("tickets").get(0).getAsJsonObject();
    assertTrue(ticket.toString(), ticket.get("body").toString().contains("salad"));
    assertEquals("Your order was placed", ShadowToast.getTextOfLatestToast());
  }

  // J36: a cart restored from its saved state checks the guest's sign-in again, and opens the login
  // when the guest's room is gone meanwhile.
  @Test public void restoredCartChecksTheSignInAgain() {
    rs.importAndPick();
    Bundle saved = new Bundle();
    Robolectric.buildActivity(CartActivity.class).setup().pause().saveInstanceState(saved).stop().destroy();
    rs.session.reservationDetails.setReservationId(null);

    CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup(saved).get();
    RoomServiceTestSupport.waitFor(() -> shadowOf(cart).peekNextStartedActivityForResult() != null);
  }

  /** Add clicks count once the store name is loaded; the added item closes the dialog. */
  static void clickUntilClosed(final ItemDetailsFragment details) {
    RoomServiceTestSupport.waitFor(() -> {
      if (details.isAdded() && details.getAddToOrderButton() != null) {
        details.getAddToOrderButton().performClick();
      }
      return !details.isAdded();
    });
  }

  /** Waits until the items screen lists these items, and returns its list. */
  static AbsListView waitForItems(final MenuActivity menu, final String... names) {
    RoomServiceTestSupport.waitFor(() -> Arrays.asList(names).equals(itemNames(menu)));
    return menu.getItemsFragment().getView().findViewById(R.id.menu_items_list);
  }

  private static List<String> itemNames(final MenuActivity menu) {
    List<String> names = new ArrayList<>();
    if (menu.getItemsFragment() != null && menu.getItemsFragment().getView() != null) {
      AbsListView list = menu.getItemsFragment().getView().findViewById(R.id.menu_items_list);
      for (int i = 0; i < list.getCount(); i++) {
        names.add(list.getItemAtPosition(i) == null ? null : ((MenuItem2) list.getItemAtPosition(i)).getName());
      }
    }
    return names;
  }

  @SuppressWarnings("unchecked")
  static <T extends Fragment> T waitForFragment(final FragmentActivity activity, final String tag) {
    RoomServiceTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
    return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
  }
}
