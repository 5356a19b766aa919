/*
 * Maps a restaurant cursor row into a Restaurant, then runs a second content-provider query to
 * attach that restaurant's payment methods. Columns are located by name, so their order in the row
 * does not matter, but every listed column must be present. The charge columns are grouped into
 * three AdditionalCharges objects, and the nullable numeric columns become null fields. The
 * payment cursor is opened per restaurant and passed to IoUtils.closeCursor in a finally block.
 */
package com.allatro.roomservice.data.loader;

import android.content.Context;
import android.database.Cursor;

import com.allatro.api.v1.menu.AdditionalCharges;
import com.allatro.api.v1.menu.PaymentMethod;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.commons.io.IoUtils;
import com.allatro.roomservice.data.Authority;
import com.stanfy.enroscar.a.a.g;

public class RestaurantMapper implements  g<Restaurant> {

  private final Context context;

  public RestaurantMapper(final Context context) {
    this.context = context;
  }

  @Override
  public Restaurant b(Cursor cursor) {
    return toRestaurant(cursor);
  }

  public Restaurant toRestaurant(final Cursor cursor) {

    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a projection
    // lacking any of these twenty names fails here before any Restaurant is built.
    final int columnIdPos = cursor.getColumnIndexOrThrow("_id");
    final int nameIdPos = cursor.getColumnIndexOrThrow("name");
    final int imageIdPos = cursor.getColumnIndexOrThrow("image");
    final int descriptionIdPos = cursor.getColumnIndexOrThrow("description");
    final int imageMenuIdPos = cursor.getColumnIndexOrThrow("image_menu");
    final int deliveryChargeIdPos = cursor.getColumnIndexOrThrow("delivery_charge");
    final int isDeliveryChargePercentIdPos = cursor.getColumnIndexOrThrow("is_delivery_charge_percent");
    final int serviceChargeIdPos = cursor.getColumnIndexOrThrow("service_charge");
    final int isServiceChargePercentIdPos = cursor.getColumnIndexOrThrow("is_service_charge_percent");
    final int affiliateChargeIdPos = cursor.getColumnIndexOrThrow("affiliate_charge");
    final int isAffiliateChargePercentIdPos = cursor.getColumnIndexOrThrow("is_affiliate_charge_percent");
    final int currencyPos = cursor.getColumnIndexOrThrow("currency");
    final int serverIdPos = cursor.getColumnIndexOrThrow("server_id");
    final int landscapeBackgroundPos = cursor.getColumnIndexOrThrow("landscape_background");
    final int portraitBackgroundPos = cursor.getColumnIndexOrThrow("portrait_background");
    final int viewOnlyPos = cursor.getColumnIndexOrThrow("view_only");
    final int isGenericPos = cursor.getColumnIndexOrThrow("is_generic");
    final int fixedOrderPos = cursor.getColumnIndexOrThrow("fixed_order");
    final int minOrderValuePos = cursor.getColumnIndexOrThrow("min_order_amt");
    final int salesTaxPos = cursor.getColumnIndexOrThrow("sales_tax");
    final Restaurant restaurant = new Restaurant();
    restaurant.setInternalId(cursor.getLong(columnIdPos));
    restaurant.setName(cursor.getString(nameIdPos));
    restaurant.setDescription(cursor.getString(descriptionIdPos));
    restaurant.setImage(cursor.getString(imageIdPos));
    // image_menu accepts any non-zero value, while the flags below count only exactly 1 as true.
    restaurant.setImageMenu(cursor.getInt(imageMenuIdPos) != 0);
    restaurant.setRestaurantId(cursor.getString(serverIdPos));
    restaurant.setLandscapeBackground(cursor.getString(landscapeBackgroundPos));
    restaurant.setPortraitBackground(cursor.getString(portraitBackgroundPos));
    restaurant.setViewOnly(cursor.getInt(viewOnlyPos) == 1);
    restaurant.setIsGeneric(cursor.getInt(isGenericPos) == 1);
    restaurant.setFixedOrder(cursor.getInt(fixedOrderPos) == 1);
    // isNull is checked first so that a NULL column yields a null field instead of a number read
    // from NULL.
    restaurant.setMinimumOrderValue(cursor.isNull(minOrderValuePos) ? null : cursor.getLong(minOrderValuePos));
    restaurant.setSalesTax(cursor.isNull(salesTaxPos) ? null : cursor.getFloat(salesTaxPos));
    final AdditionalCharges deliveryCharge = new AdditionalCharges();
    // Each charge pairs an amount with a percentage flag; e.g. service_charge 10 with
    // is_service_charge_percent 1 gives amount 10.0 and percent true.
    deliveryCharge.setAmount(cursor.getFloat(deliveryChargeIdPos));
    deliveryCharge.setPercent(cursor.getInt(isDeliveryChargePercentIdPos) == 1);
    restaurant.setDeliveryCharge(deliveryCharge);
    final AdditionalCharges serviceCharge = new AdditionalCharges();
    serviceCharge.setAmount(cursor.getFloat(serviceChargeIdPos));
    serviceCharge.setPercent(cursor.getInt(isServiceChargePercentIdPos) == 1);
    restaurant.setServiceCharge(serviceCharge);
    final AdditionalCharges affiliateCharge = new AdditionalCharges();
    affiliateCharge.setAmount(cursor.getFloat(affiliateChargeIdPos));
    affiliateCharge.setPercent(cursor.getInt(isAffiliateChargePercentIdPos) == 1);
    restaurant.setAffiliateCharge(affiliateCharge);
    restaurant.setCurrency(cursor.getString(currencyPos));
    int i = 0;
    Cursor paymentCursor = null;
    try {
      // The internal id set above is the selection argument, so it must be assigned before this
      // query.
      paymentCursor = context.getContentResolver()
          .query(Authority.Payment.getPaymentUri(),
              Authority.Payment.columns,
              "restaurant_id = ?",
              new String[]{ String.valueOf(restaurant.getInternalId()) },
              null);
      if (paymentCursor != null && paymentCursor.moveToFirst()) {
        // The array is sized from the row count and filled in cursor order through i, taking the
        // value from column 1 and the label from column 2.
        final PaymentMethod[] paymentMethods = new PaymentMethod[paymentCursor.getCount()];
        do {
          final PaymentMethod paymentMethod = new PaymentMethod();
          paymentMethod.setValue(paymentCursor.getString(1));
          paymentMethod.setLabel(paymentCursor.getString(2));
          paymentMethods[i++] = paymentMethod;
        } while (paymentCursor.moveToNext());
        // Payment methods are set only when at least one row exists; with no rows or a null cursor
        // the field is left untouched.
        restaurant.setPaymentMethods(paymentMethods);
      }
    } finally {
      IoUtils.closeCursor(paymentCursor);
    }
    return restaurant;
  }

}
