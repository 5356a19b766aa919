/*
 * Routes an incoming deep link to the screen for its menu item or menu. The URI is parsed into a
 * target kind and item id, and the item is looked up in local menu data. If it is missing, one
 * menu import runs and the lookup repeats; a second miss reports that the item is unavailable. A
 * found item opens a generic item or menu screen for generic restaurants, or MenuActivity with the
 * original intent otherwise. Load, import and launch errors are reported, shown as a toast, and
 * close the activity.
 */
package com.allatro.roomservice.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.allatro.commons.activity.BaseActivity;
import com.allatro.resources.R;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.tasks.MenuImportTask;
import com.allatro.roomservice.ui.generic.GenericItemActivity;
import com.allatro.roomservice.ui.generic.GenericMenuActivity;
import com.allatro.roomservice.ui.menu.MenuActivity;
import com.allatro.roomservice.ui.menu.MenuLoadResult;
import com.allatro.roomservice.ui.menu.MenuLoader;
import com.allatro.roomservice.ui.menu.TargetItem;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/** Loads deep link content. */
public class StartupActivity extends BaseActivity {

  /** Deep link target and ID. */
  private static class DeepLinkTarget {
    /** Target prefix in the supplied URI. */
    TargetItem target;
    /** Target item ID. */
    String itemId;
    /** Original URI. */
    Uri uri;
  }

  /** Loader. */
  private StartupLoader loader;

  /** Flag set to true when menu import is finished. */
  private boolean menuImportDone;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_startup);

    loader = StartupLoader.create().a(this).a(this).a();

    final String mode = "";
    final DeepLinkTarget deepLink = parseDeepLink(getIntent().getData());

    // Without a parsable link the default menu screen opens and this activity finishes.
    if (deepLink == null) {
      if ("shopping".equals(mode)) {
        showErrorMessage("Can't parse URI: " + getIntent().getData());
      } else {
        // no deep link data supplied: display default home screen
        startActivitySafely(new Intent(this, MenuActivity.class));
      }
      finish();
      return;
    }

    // subscribe for API menu load events
    ((StartupRequests) loader.f()).menuRequest().a(new com.stanfy.enroscar.a.a_2<MenuLoadResult>() {
      @Override
      public void a(MenuLoadResult result) {
        // A null result is treated like a missing target.
        if (result == null || !result.hasTarget(deepLink.target)) {
          // no item was found in the local database: try menu import on first run
          if (menuImportDone) { // menu imported, but still no item: report error
            showErrorAndFinish("Target [" + deepLink.uri + "] is not found in loaded affiliate configuration.",
                null, R.string.startup_item_not_available);
          } else { // initiate and wait for menu load
            // The import result arrives in the status handler below, which repeats this lookup.
            loader.loadStatus();
          }
          return;
        }

        // Generic restaurants open an item screen for an ITEM target and a menu screen for any
        // other target.
        if (result.getRestaurant().getIsGeneric()) {
          // start item or menu activity
          startActivitySafely(deepLink.target == TargetItem.ITEM ?
              GenericItemActivity.newIntent(StartupActivity.this, result.getItemId(),
                  result.getMenuId(), result.getSectionId(), result.getRestaurant())
              :
              GenericMenuActivity.newIntent(StartupActivity.this, result.getRestaurant(), getIntent()));
          finish();
          return;
        }

        if ("shopping".equals(mode)) {
          finish();
          return;
        }

        // start root activity with extracted deep link
        final Intent rootActivity = new Intent(getIntent());
        rootActivity.setClass(StartupActivity.this, MenuActivity.class);
        startActivitySafely(rootActivity);
        finish();
      }
    }).b(new com.stanfy.enroscar.a.a_2<Throwable>() {

      @Override
      public void a(Throwable e) {
        showErrorWithCause("Error while fetching menu data in response to deep link. " + getIntent().getData(), e);
      }

    });

    // subscribe for API importer request
    ((StartupRequests) loader.f()).statusRequest().a(new com.stanfy.enroscar.a.a_2<Integer>() {
      @Override
      public void a(Integer result) {
        // The flag is set before the second lookup so a repeated miss reports an error instead of
        // importing again.
        menuImportDone = true;
        loader.loadMenuItem(deepLink.target, deepLink.itemId);
      }
    }).b(new com.stanfy.enroscar.a.a_2<Throwable>() {

      @Override
      public void a(Throwable e) {
        showErrorWithCause("Error during menu import", e);
      }

    });

    // initiate menu search
    loader.loadMenuItem(deepLink.target, deepLink.itemId);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /** Parses deep link. */
  private DeepLinkTarget parseDeepLink(Uri uri) {
    final DeepLinkTarget target = new DeepLinkTarget();

    // For a path /a/item/42 the segments are a, item and 42: item goes to TargetItem.from and 42
    // becomes the item id. Fewer than three segments, or a kind that TargetItem.from rejects,
    // gives null.
    if (uri == null || uri.getPathSegments().size() < 3) {
      return null;
    }

    target.target = TargetItem.from(uri.getPathSegments().get(1));
    if (target.target == null) {
      RoomServiceHolder.getInstance().getRoomService().getAnalytics().logWarning("Invalid link is supplied: " + uri);
      return null;
    }

    target.uri = uri;
    target.itemId = uri.getLastPathSegment();
    return target;
  }

  /**
   * @return Menu loader.
   */
  com.stanfy.enroscar.a.b_2<MenuLoadResult> createMenuLoader(TargetItem target, String itemId) {
    // MenuLoader gets the application context so the lookup does not hold this activity.
    return com.stanfy.enroscar.a.g.a(new MenuLoader(getApplicationContext(), target, itemId));
  }

  com.stanfy.enroscar.a.b_2<Integer> createMenuImportLoader() {
    return new MenuImportTask(null).importMenu(this);
  }

  private void showErrorMessage(String error) {
    showErrorAndFinish(error, null, -1);
  }

  private void showErrorWithCause(String msg, Throwable e) {
    showErrorAndFinish(msg, e, -1);
  }

  protected void showErrorAndFinish(String msg, Throwable e, int resId) {
    RoomServiceHolder.getInstance().getRoomService().getAnalytics().reportError(msg, e, true);
    // A negative resId selects the generic startup error text.
    Toast.makeText(this, resId >= 0 ? resId : R.string.startup_error, Toast.LENGTH_SHORT).show();
    loader.reloadMenuItem();
    loader.reloadStatus();
    finish();
  }

  private void startActivitySafely(Intent activity) {
    try {
      startActivity(activity);
    } catch (ActivityNotFoundException e) {
      // A missing activity is reported through the same error path as load failures, which also
      // finishes this activity.
      showErrorWithCause("Failed to start activity: " + activity, e);
    }
  }

}
