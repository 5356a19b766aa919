package com.allatro.roomservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allatro.api.v1.menu.Restaurant;
import com.allatro.resources.R;
import com.allatro.roomservice.ui.generic.GenericItemActivity;
import com.allatro.roomservice.ui.generic.GenericOrderConfirmationFragment;
import com.allatro.roomservice.ui.generic.MenuItemDetailsFragment;
import com.allatro.roomservice.ui.menu.MenuLoadResult;
import com.allatro.roomservice.ui.menu.MenuLoader;
import com.allatro.roomservice.ui.menu.TargetItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StorefrontTest {
  private RoomServiceTestSupport rs;

  @Before public void setUp() throws Exception {
    rs = RoomServiceTestSupport.start(":generic");
    rs.importAndPick();
  }

  @After public void tearDown() {
    rs.close();
  }

  // J39: a storefront item opens in its details dialog, its confirmation totals the order, and
  // placing it posts the one-item order as a service request.
  @Test public void ordersOneItemFromTheStorefront() {
    MenuLoadResult salad = new MenuLoader(rs.app, TargetItem.ITEM, "salad").loadResult();
    Restaurant restaurant = salad.getRestaurant();
    GenericItemActivity activity = Robolectric.buildActivity(GenericItemActivity.class, GenericItemActivity.newIntent(rs.app,
        salad.getItemId(), salad.getMenuId(), salad.getSectionId(), restaurant)).setup().get();

    MenuItemDetailsFragment details = ScreensTest.waitForFragment(activity, "MenuItemDetails");
    RoomServiceTestSupport.waitFor(() -> details.getAddToOrderButton() != null);
    details.getAddToOrderButton().performClick();
    GenericOrderConfirmationFragment confirmation = ScreensTest.waitForFragment(activity, "GenericItemConfirmationFragment");
    RoomServiceTestSupport.waitFor(() -> confirmation.getView() != null);
    // 12.00 + 18% service + 5.00 delivery + 8.25% sales tax on 12.00
    assertEquals("$20.15", confirmation.getView().<android.widget.TextView>findViewById(R.id.cart_menu_total).getText().toString());

    confirmation.getView().findViewById(R.id.generic_item_place_order).performClick();
    RoomServiceTestSupport.waitFor(activity::isFinishing);

    JsonArray tickets = rs.server.state().getAsJsonArray("tickets");
    assertEquals(1, tickets.size());
    JsonObject ticket = tickets.get(0).getAsJsonObject();
    assertTrue(ticket.get("body").toString(), ticket.get("body").toString().contains("salad"));
    assertTrue(ticket.get("body").toString(), ticket.get("body").toString().contains("room"));
    assertEquals("Your order was placed", ShadowToast.getTextOfLatestToast());
  }
}
