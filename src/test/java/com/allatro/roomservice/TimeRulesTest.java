package com.allatro.roomservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allatro.android.data.time.OperationsHours;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.roomservice.data.format.DeliveryTimes;
import com.allatro.roomservice.data.order.Order;
import com.allatro.roomservice.data.order.OrderEntry;
import com.allatro.roomservice.data.order.OrderItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;

import java.util.Calendar;
import java.util.Date;

/** The room service's time rules, on the seeded menu served 06:00-23:00 every day. */
@RunWith(RobolectricTestRunner.class)
public class TimeRulesTest {
  private RoomServiceTestSupport rs;
  private Menu2 menu;

  @Before public void setUp() throws Exception {
    rs = RoomServiceTestSupport.start();
    rs.importAndPick();
    menu = rs.menu();
  }

  @After public void tearDown() {
    rs.close();
  }

  private static Date today(final int hour) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, 30);
    return c.getTime();
  }

  @Test public void deliveryIsOpenOnlyWithinTheMenuHours() {
    assertTrue(DeliveryTimes.isDeliveryOpen(rs.app, menu, today(12)));
    assertFalse(DeliveryTimes.isDeliveryOpen(rs.app, menu, today(3)));
    assertFalse(DeliveryTimes.isDeliveryOpen(rs.app, menu, today(23)));
  }

  @Test public void nothingIsDeliveredAfterCheckout() {
    Date now = new Date();
    assertTrue(DeliveryTimes.isDeliverableUntil(rs.app, menu, now, LocalDate.now()));
    assertFalse(DeliveryTimes.isDeliverableUntil(rs.app, menu, now, LocalDate.now().minusDays(1)));
  }

  // A stay of more than a month is served until checkout, not for the days past its whole months.
  @Test public void aLongStayIsServedUntilCheckout() {
    menu.setEndDate(Duration.ofDays(60));
    OperationsHours hours = DeliveryTimes.getScheduleForStay(rs.app, menu, LocalDate.now().plusDays(40), System.currentTimeMillis());
    Calendar day = Calendar.getInstance();
    day.add(Calendar.DAY_OF_YEAR, 35);
    day.set(Calendar.HOUR_OF_DAY, 12);
    assertTrue(hours.isOpenAt(day.getTimeInMillis()));
  }

  // An order entry is delivered now while the kitchen is open, else at its next opening.
  @Test public void entryIsDeliveredNowOrAtTheNextOpening() {
    OrderEntry open = orderOfSalad().getMenus().get(0);
    assertTrue(open.getDeliveryInterval().isImmediate());

    RoomServiceTestSupport.setLocalHour(3);
    OrderEntry closed = orderOfSalad().getMenus().get(0);
    assertFalse(closed.getDeliveryInterval().isImmediate());
    Calendar at = Calendar.getInstance();
    at.setTime(closed.getDeliveryInterval().getTime());
    assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
  }

  private Order orderOfSalad() {
    Order order = new Order(rs.roomService().getSessionStore().getRestaurant(), rs.app);
    order.addItem(menu, new OrderItem(rs.item("salad")));
    return order;
  }
}
