/*
 * Resolves a TargetItem and key to local ids and a Restaurant by querying content providers,
 * walking upward from item or section to menu to restaurant. loadResult runs the queries
 * synchronously; loadAsync wraps it, and when the requested level is still missing it runs a menu
 * import and queries again. Failures come back as a MenuLoadResult carrying the error rather than
 * as an Observable error.
 */
package com.allatro.roomservice.ui.menu;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.concurrent.Callable;

import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.loader.RestaurantMapper;
import com.allatro.roomservice.data.tasks.MenuImportTask;

import rx.Observable;
import rx.functions.Func1;

public class MenuLoader implements Callable<MenuLoadResult> {

  private final Context context;
  private final TargetItem targetItem;
  private final String key;

  @Override public MenuLoadResult call() {
    return loadResult();
  }

  public MenuLoader(Context context, TargetItem targetItem, String key) {
    this.context = context;
    this.targetItem = targetItem;
    this.key = key;
  }

  /**
   * A key that matches nothing leaves the result at its defaults, -1 ids and no restaurant, rather
   * than failing.
   */
  public MenuLoadResult loadResult() {
    MenuLoadResult result = new MenuLoadResult();
    switch (targetItem) {
      case RESTAURANT:
        queryRestaurantById("server_id", key, result);
        break;
      case MENU:
        queryMenuById("server_id", key, result);
        break;
      case SECTION:
        querySectionByKey(result);
        break;
      case ITEM:
        queryItemByLocation(result);
        break;
    }
    return result;
  }

  /**
   * The column is a parameter so callers can match either server_id for a key or the local _id
   * when following a foreign key from a child row; only the first matching row is used.
   */
  void queryRestaurantById(String f_server_id, String key, MenuLoadResult result) {
    Cursor c = null;
    try {
      c = context.getContentResolver().query(Authority.Restaurant.getRestaurantsUri(), Authority.Restaurant.columns,
              f_server_id + " = ?", new String[]{key}, null);
      if (c != null && c.moveToFirst()) {
        result.setRestaurant(new RestaurantMapper(context).toRestaurant(c));
      }
    } finally {
      if (c != null)
        c.close();
    }
  }

  void queryMenuById(String f_server_id, String key, MenuLoadResult result) {

    Cursor c = null;
    try {
      c = context.getContentResolver().query(Authority.Menu2.getMenuUri(), new String[]{"_id", "restaurant_id"},
              f_server_id + " = ?", new String[]{key}, null);
      if (c != null && c.moveToFirst()) {
        result.setMenuId(c.getLong(0));
        // Follows the menu's restaurant_id to the restaurant by its local _id.
        queryRestaurantById("_id", c.getString(1), result);
      }
    } finally {
      if (c != null)
        c.close();
    }
  }

  void querySectionByKey(MenuLoadResult result) {
    Cursor c = null;
    try {
      c = context.getContentResolver().query(Authority.Section.getSectionsUri(), new String[]{"_id", "menu_id"},
              "key = ?", new String[]{key}, null);
      if (c != null && c.moveToFirst()) {
        result.setSectionId(c.getLong(0));
        // Sections are found by their key column, then the menu by local _id, which in turn fills
        // the restaurant.
        queryMenuById("_id", c.getString(1), result);
      }
    } finally {
      if (c != null)
        c.close();
    }

  }

  void queryItemByLocation(MenuLoadResult result) {
    Cursor c = null;
    try {
      // The key goes as a location query parameter rather than a selection, so the matching is
      // left to the provider.
      Uri itemUri = Authority.MenuItem2.getItemsUri().buildUpon()
              .appendQueryParameter("location", key)
              .build();

      c = context.getContentResolver().query(itemUri, Authority.MenuItem2.lookupColumns, null, null, null);
      if (c != null && c.moveToFirst()) {
        result.setItemId(c.getLong(c.getColumnIndex("_id")));
        result.setSectionId(c.getLong(c.getColumnIndex("section_id")));
        result.setMenuId(c.getLong(c.getColumnIndex("menu_id")));
        queryRestaurantById("_id", c.getString(c.getColumnIndex("restaurant_id")), result);
      }
    } finally {
      if (c != null)
        c.close();
    }
  }

  public Observable<MenuLoadResult> loadAsync() {
    return Observable.fromCallable(this).switchMap(new Func1<MenuLoadResult, Observable<MenuLoadResult>>() {
      @Override public Observable<MenuLoadResult> call(MenuLoadResult result) {
        if (result.hasTarget(targetItem)) return Observable.just(result);
        // Runs only when the first pass missed the target; the import's integer value is ignored
        // and loadResult is repeated, so a still-missing target comes back unfilled.
        return new MenuImportTask(null).observeImport(context).map(new Func1<Integer, MenuLoadResult>() {
          @Override public MenuLoadResult call(Integer integer) {
            return loadResult();
          }
        });
      }
    }).onErrorReturn(new Func1<Throwable, MenuLoadResult>() {
      @Override public MenuLoadResult call(Throwable throwable) {
        return new MenuLoadResult(throwable);
      }
    });
  }

}
