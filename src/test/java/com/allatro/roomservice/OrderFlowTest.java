package com.allatro.roomservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.roomservice.data.order.CustomizationMap;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderItem;
import com.allatro.roomservice.data.order.OrderTotals;
import com.allatro.roomservice.data.order.SelectedCustomization;
import com.allatro.roomservice.data.tasks.SendOrder;
import com.allatro.roomservice.data.tasks.UpdateOrder;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
  private RoomServiceTestSupport rs;
  private Menu2 menu;
  private MenuItem2 burger;

  @Before public void setUp() throws Exception {
    rs = RoomServiceTestSupport.start();
    rs.importAndPick();
    menu = rs.menu();
    burger = rs.item("burger");
  }

  @After public void tearDown() {
    rs.close();
  }

  /** Two burgers with bacon (2.50) and a fried egg (1.50) added to the session's order. */
  private Order orderWithOptions() {
    OrderItem item = new OrderItem(burger);
    CustomizationMap options = new CustomizationMap();
    options.put("extras", java.util.Arrays.asList(new SelectedCustomization("bacon", 2.5f, 1),
        new SelectedCustomization("egg", 1.5f, 1)));
    item.setCustomizations(options);
    item.setOrderedCount(2);
    Order order = rs.roomService().getOrderProvider().getOrder();
    order.setRestaurant(rs.roomService().getSessionStore().getRestaurant());
    order.addItem(menu, item);
    return order;
  }

  private List<JsonObject> tickets() {
    List<JsonObject> list = new java.util.ArrayList<>();
    rs.server.state().getAsJsonArray("tickets").forEach(t -> list.add(t.getAsJsonObject()));
    return list;
  }

  // J35: an item with its options goes into the order; options add to the unit price before the count.
  @Test public void addsItemWithOptionsToTheOrder() {
    Order order = orderWithOptions();

    assertEquals(2, order.getItemCount());
    OrderItem line = order.getMenus().get(0).getItems().get(0);
    assertEquals((18f + 2.5f + 1.5f) * 2, line.getTotalPrice(), 0.001f);
  }

  // Price rules: the service charge is a percent of the subtotal, the delivery charge is flat.
  @Test public void totalsApplyPercentAndFlatCharges() {
    OrderTotals totals = OrderTotals.summarize(orderWithOptions());

    assertEquals(44f, totals.getSubtotalSum(), 0.001f);
    assertEquals(44f * 18 / 100, totals.getServiceSum(), 0.001f);
    assertEquals(5f, totals.getDeliverySum(), 0.001f);
  }

  // J36: placing the order posts a room_service ticket with the cart, the guest and the room.
  @Test public void placesTheOrderAsServiceRequest() {
    new SendOrder(rs.app, orderWithOptions().copy()).sendOrder();

    JsonObject ticket = tickets().get(tickets().size() - 1);
    assertEquals("room_service", ticket.get("type").getAsString());
    assertEquals("res-1", ticket.get("reservation_id").getAsString());
    assertEquals("412", ticket.get("room").getAsString());
    assertTrue(ticket.get("body").toString().contains("burger"));
    assertEquals(1, rs.session.messageSyncRequests);
  }

  // J37/J38: an existing order is fetched and replaced; removing lines cancels the old ticket.
  @Test public void editsAndCancelsAPlacedOrder() {
    new SendOrder(rs.app, orderWithOptions().copy()).sendOrder();
    String id = tickets().get(tickets().size() - 1).get("_id").getAsString();

    Order edited = rs.roomService().getOrderProvider().getOrder().copy();
    new UpdateOrder(rs.app, edited, id, false).execute();
    assertEquals("new", tickets().get(tickets().size() - 1).get("status").getAsString());

    new UpdateOrder(rs.app, edited.copyWith(Collections.emptyList(), null), id, true).execute();
    JsonObject old = null;
    for (JsonObject t : tickets()) {
      if (id.equals(t.get("_id").getAsString())) {
        old = t;
      }
    }
    assertEquals("canceled", old.get("status").getAsString());
  }
}
