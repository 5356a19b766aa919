/*
 * Holds the currently selected restaurant in memory and mirrors its main fields in
 * SharedPreferences under the sel_rest_* keys. When memory is empty, a partial Restaurant is
 * rebuilt from those keys. The full record is then fetched from the content provider by server id,
 * either synchronously in refresh or on a task runner in loadRestaurantAsync. selectRestaurant
 * performs the lookup and then saves the result to preferences or clears them, and the getters
 * return defaults such as null, -1 or false when nothing is selected.
 */
package com.allatro.roomservice.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.allatro.api.v1.menu.Restaurant;
import com.allatro.commons.io.IoUtils;
import com.allatro.roomservice.data.loader.RestaurantMapper;

import java.util.concurrent.Callable;

public class RestaurantStorage {

  private final SharedPreferences prefs;
  private Restaurant restaurant;

  public RestaurantStorage(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  /**
   * The preference snapshot is published right away, before the query runs. If there is neither an
   * in-memory nor a stored restaurant, no task is started.
   */
  public void loadRestaurantAsync(final Context context, com.stanfy.enroscar.goro.f_2 taskRunner) {
    Restaurant urself = restaurant;
    if (urself == null) {
      urself = loadFromPrefs();
    }
    restaurant = urself;
    if (urself != null) {
      final Restaurant saved = urself;
      taskRunner.a("RestaurantStorage", new Callable<Restaurant>() {
        @Override
        public Restaurant call() {
          return findRestaurant(restaurant.getRestaurantId(), context);
        }
      }).a(new com.stanfy.enroscar.goro.e_2<Restaurant>() {
        @Override
        public void a(Restaurant result) {
          // Compared by identity: if selectRestaurant, saveRestaurant, clearRestaurant or refresh
          // replaced the field while the query ran, the loaded result is dropped. A null result,
          // meaning no matching row, does replace the field.
          if (restaurant == saved) {
            restaurant = result;
          } else {
            Log.w("RestaurantStorage", "Skip restaurant update - state has changed");
          }
        }

        @Override
        public void a(Throwable error) {
          Log.w("RestaurantStorage", "Failed to load Restaurant data", error);
        }
      });
    }
  }

  /**
   * Runs the query on the calling thread. When the row is gone, the field becomes null but the
   * preference keys are left in place.
   */
  public void refresh(final Context context) {
    Restaurant urself = restaurant;
    if (urself == null) {
      urself = loadFromPrefs();
    }
    if (urself == null) {
      restaurant = null;
    } else {
      restaurant = findRestaurant(urself.getRestaurantId(), context);
    }
  }

  /**
   * A null server id or a missing row clears both memory and preferences; a found row is written
   * to both.
   */
  public Restaurant selectRestaurant(String serverId, Context context) {
    restaurant = findRestaurant(serverId, context);
    if (restaurant == null) {
      clearRestaurant();
    } else {
      saveRestaurant(restaurant);
    }
    return restaurant;
  }

  /**
   * Returns null unless a non-empty server id is stored. The internal id defaults to -1 and the
   * minimum order to 0. Sales tax is set only when its key exists, so an absent key leaves it
   * null.
   */
  private Restaurant loadFromPrefs() {
    String serverId = prefs.getString("sel_rest_server_id", null);
    if (TextUtils.isEmpty(serverId)) {
      return null;
    }
    Restaurant res = new Restaurant();
    res.setInternalId(prefs.getLong("sel_rest_id", -1L));
    res.setRestaurantId(serverId);
    res.setName(prefs.getString("sel_rest_name", null));
    res.setImageMenu(prefs.getBoolean("sel_rest_images", false));
    res.setViewOnly(prefs.getBoolean("sel_rest_view_only", false));
    res.setCurrency(prefs.getString("sel_rest_currency", null));
    res.setIsGeneric(prefs.getBoolean("sel_rest_generic", false));
    res.setMinimumOrderValue(prefs.getLong("sel_rest_min_order", 0L));
    if (prefs.contains("sel_rest_sales_tax")) {
      res.setSalesTax(prefs.getFloat("sel_rest_sales_tax", 0f));
    }
    return res;
  }

  /**
   * Returns null without querying when serverId is null. Only the first matching row is mapped,
   * and the cursor is closed in finally even if mapping throws.
   */
  public static Restaurant findRestaurant(String serverId, Context context) {
    Cursor cursor = null;
    Restaurant l = null;
    try {
      if (serverId != null) {
        cursor = context.getContentResolver()
            .query(
                Authority.Restaurant.getRestaurantsUri(),
                Authority.Restaurant.columns,
                "server_id = ?",
                new String[] { serverId },
                null
            );
        if (cursor != null && cursor.moveToFirst()) {
          l = new RestaurantMapper(context).toRestaurant(cursor);
        }
      }
    } finally {
      IoUtils.closeCursor(cursor);
    }
    return l;
  }

  /**
   * The field is updated immediately, while apply() writes the preferences asynchronously. Null
   * sales tax or minimum order removes the key, so loadFromPrefs later reads null tax and a 0
   * minimum.
   */
  public void saveRestaurant(Restaurant restaurant) {
    this.restaurant = restaurant;
    SharedPreferences.Editor esp = prefs.edit()
        .putLong("sel_rest_id", restaurant.getInternalId() == null ? -1L : restaurant.getInternalId())
        .putString("sel_rest_name", restaurant.getName())
        .putBoolean("sel_rest_images", restaurant.isImageMenu())
        .putString("sel_rest_server_id", restaurant.getRestaurantId())
        .putBoolean("sel_rest_view_only", (restaurant.getViewOnly() != null) && restaurant.getViewOnly())
        .putString("sel_rest_currency", restaurant.getCurrency())
        .putBoolean("sel_rest_generic", (restaurant.getIsGeneric() != null) && restaurant.getIsGeneric());
    if (restaurant.getSalesTax() == null) {
      esp.remove("sel_rest_sales_tax");
    } else {
      esp.putFloat("sel_rest_sales_tax", restaurant.getSalesTax());
    }
    if (restaurant.getMinimumOrderValue() == null) {
      esp.remove("sel_rest_min_order");
    } else {
      esp.putLong("sel_rest_min_order", restaurant.getMinimumOrderValue());
    }
    esp.apply();
  }

  public void clearRestaurant() {
    restaurant = null;
    prefs.edit()
        .remove("sel_rest_id")
        .remove("sel_rest_name")
        .remove("sel_rest_images")
        .remove("sel_rest_server_id")
        .remove("sel_rest_view_only")
        .remove("sel_rest_currency")
        .remove("sel_rest_sales_tax")
        .remove("sel_rest_generic")
        .remove("sel_rest_min_order")
        .apply();
  }

  public String getServerId() {
    return restaurant == null ? null : restaurant.getRestaurantId();
  }

  /**
   * Returns -1 both when nothing is selected and when the selected restaurant has no internal id.
   */
  public long getRestaurantId() {
    return ((restaurant == null) || (restaurant.getInternalId() == null)) ? -1 : restaurant.getInternalId();
  }

  public String getName() {
    return restaurant == null ? null : restaurant.getName();
  }

  public boolean isImageMenu() {
    return restaurant != null && restaurant.isImageMenu();
  }

  public boolean isViewOnly() {
    return restaurant != null && (restaurant.getViewOnly() != null) && restaurant.getViewOnly();
  }

  public Restaurant getRestaurant() {
    return restaurant;
  }
}
