package com.allatro.roomservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allatro.resources.R;
import com.allatro.roomservice.data.link.OrderLinks;
import com.allatro.roomservice.data.order.CustomizationMap;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.SelectedCustomization;
import com.allatro.roomservice.data.order.TicketOrderLoader;
import com.allatro.roomservice.data.tasks.SendOrder;
import com.allatro.roomservice.ui.ConfirmCancelOrderActivity;
import com.allatro.roomservice.ui.cart.EditableCartActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stanfy.enroscar.a.b_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlacedOrderTest {
  private RoomServiceTestSupport rs;
  private String ticketId;

  @Before public void setUp() throws Exception {
    // The order is placed in the app's main process, where the guest picked the restaurant.
    rs = RoomServiceTestSupport.start();
    rs.importAndPick();
    Order order = new Order(rs.roomService().getSessionStore().getRestaurant(), rs.app);
    OrderItem burgers = new OrderItem(rs.item("burger"));
    CustomizationMap extras = new CustomizationMap();
    extras.put("extras", Collections.singletonList(new SelectedCustomization("bacon", 2.5f, 1)));
    burgers.setCustomizations(extras);
    burgers.setOrderedCount(2);
    order.addItem(rs.menu(), burgers);
    order.addItem(rs.menu(), new OrderItem(rs.item("salad")));
    // paid as the restaurant's one method, as the cart sends it
    new SendOrder(rs.app, order.copyWithPaymentMethod(order.getMenus(), order.getPaymentMethods()[0])).sendOrder();
    ticketId = ticket().get("_id").getAsString();
    // Its link opens the editable cart in that screen's own process.
    rs.restartIn(":editable");
  }

  @After public void tearDown() {
    rs.close();
  }

  private JsonObject ticket() {
    return rs.server.state().getAsJsonArray("tickets").get(0).getAsJsonObject();
  }

  /** The placed order's editable cart, once it lists the fetched order. */
  private EditableCartActivity openCart() {
    EditableCartActivity cart = Robolectric.buildActivity(EditableCartActivity.class,
        new Intent().setData(OrderLinks.buildOrderUri(ticketId))).setup().get();
    RecyclerView list = cart.findViewById(R.id.cart_menu_list_fragment_list_view);
    RoomServiceTestSupport.waitFor(() -> list.getChildCount() == 1);
    return cart;
  }

  // J37 and J38: the placed order, with its options, is fetched into the editable cart; cancelling
  // it there is confirmed on the cancel screen, which marks the service request canceled.
  @Test public void opensThePlacedOrderAndCancelsIt() {
    EditableCartActivity cart = openCart();
    OrderItem fetched = rs.roomService().getOrderProvider().getOrder().getMenus().get(0).getItems().get(0);
    assertEquals((18f + 2.5f) * 2, fetched.getTotalPrice(), 0.001f);

    cart.onOptionsItemSelected(new RoboMenuItem(R.id.cart_cancel));
    Intent confirm = shadowOf(cart).getNextStartedActivity();
    assertEquals(ConfirmCancelOrderActivity.class.getName(), confirm.getComponent().getClassName());
    ConfirmCancelOrderActivity cancel = Robolectric.buildActivity(ConfirmCancelOrderActivity.class, confirm).setup().get();
    cancel.findViewById(R.id.confirmation_proceed_btn).performClick();
    RoomServiceTestSupport.waitFor(cancel::isFinishing);

    assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
    assertEquals("Your order was cancelled", ShadowToast.getTextOfLatestToast());
    assertEquals("canceled", ticket().get("status").getAsString());
  }

  // J37: the order edited in the editable cart (an item removed, a comment added) replaces the
  // ticket's order, which opens again in a new editable process with the rest and the payment method
  // it was placed with.
  @Test public void anEditedOrderOpensAgain() {
    EditableCartActivity cart = openCart();
    View totals = ((RecyclerView) cart.findViewById(R.id.cart_menu_list_fragment_list_view)).getChildAt(0);
    ViewGroup rows = totals.findViewById(R.id.cart_menu_items);
    assertEquals(2, rows.getChildCount());
    rows.getChildAt(1).findViewById(R.id.cart_menu_item_remove_btn).performClick();
    ((EditText) totals.findViewById(R.id.cart_comment)).setText("No onions, please");
    totals.findViewById(R.id.cart_place_order).performClick();
    RoomServiceTestSupport.waitFor(cart::isFinishing);
    assertEquals("Your order was placed", ShadowToast.getTextOfLatestToast());

    rs.restartIn(":editable");
    openCart();
    Order reopened = rs.roomService().getOrderProvider().getOrder();
    assertEquals(1, reopened.getMenus().get(0).getItems().size());
    assertEquals("Tuck burger", reopened.getMenus().get(0).getItems().get(0).getItemName());
    assertEquals("No onions, please", reopened.getMenus().get(0).getComment());
    // the order as the cart's loader fetches it
    Order[] fetched = new Order[1];
    ((TicketOrderLoader) rs.roomService().getOrderProvider()).loadOrder(ticketId).subscribe(new b_2.Observer<Order>() {
      @Override public void onResult(final Order order) { fetched[0] = order; }
      @Override public void onError(final Throwable error) { throw new AssertionError(error); }
    });
    RoomServiceTestSupport.waitFor(() -> fetched[0] != null);
    assertEquals("room", new Gson().toJsonTree(fetched[0]).getAsJsonObject().get("payment_method").getAsString());
    assertEquals("new", ticket().get("status").getAsString());
  }
}
