/*
 * Computes an order's item count, subtotal, percentage-based charges, optional sales tax and grand
 * total in one pass, and exposes them as read-only values. Instances come only from the two static
 * summarize methods.
 */
package com.allatro.roomservice.data.order;

import java.util.List;

public final class OrderTotals {

  public static OrderTotals summarize(final Order order) {
    return summarizeItems(order, order.getMenus());
  }

  public static OrderTotals summarizeItems(final Order order, final List<OrderEntry> items) {
    final OrderTotals result = new OrderTotals();
    // salesTax stays null until a taxed entry is seen, which separates "no tax applied" from a tax
    // of zero.
    result.salesTax = null; // use null to check
    // An empty list gives zero items, a zero subtotal and null tax, while the charges still come
    // from applyCharge with a subtotal of 0.
    for (final OrderEntry orderEntry : items) {
      result.totalOrderItems += orderEntry.getTotalQuantity();
      result.subtotalSum += orderEntry.getTotalPrice();

      if (order.isSalesTaxEnabled()) {
        // The entry's menu rate takes precedence over the order's rate, and with neither the entry
        // adds no tax. Tax is price times rate over 100, so an entry priced 20 at rate 8.5 adds
        // 1.7.
        final Float salesTax =
            orderEntry.getMenu().getSalesTax() == null ? order.getSalesTax()
                : orderEntry.getMenu().getSalesTax();
        if (salesTax != null) {
          final float newSalesTax = (orderEntry.getTotalPrice() * salesTax) / 100;
          result.salesTax = result.salesTax == null ? newSalesTax : result.salesTax + newSalesTax;
        }
      }
    }

    final float subtotalSum = result.subtotalSum;

    // Each charge is computed from the subtotal alone, not from tax or from the other charges.
    result.serviceSum = Order.applyCharge(order.getServiceCharge(), subtotalSum);
    result.deliverySum = Order.applyCharge(order.getDeliveryCharge(), subtotalSum);
    result.affiliateSum = Order.applyCharge(order.getAffiliateCharge(), subtotalSum);

    // Example: subtotal 40 with charges 2, 3 and 0 and tax 3.4 gives a total of 48.4.
    result.totalSum = result.subtotalSum + result.serviceSum + result.deliverySum + result.affiliateSum;
    if (result.salesTax != null) {
      result.totalSum += result.salesTax;
    }
    return result;
  }

  private int totalOrderItems;

  private float subtotalSum;

  private float serviceSum;

  private float deliverySum;

  private float affiliateSum;

  private Float salesTax;

  private float totalSum;

  private OrderTotals() {
  }

  public int getTotalOrderItems() {
    return totalOrderItems;
  }

  public float getSubtotalSum() {
    return subtotalSum;
  }

  public float getServiceSum() {
    return serviceSum;
  }

  public float getDeliverySum() {
    return deliverySum;
  }

  public float getAffiliateSum() {
    return affiliateSum;
  }

  public Float getSalesTax() {
    return salesTax;
  }

  public float getTotalSum() {
    return totalSum;
  }
}
