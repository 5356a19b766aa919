/*
 * Downloads an affiliate's menu configuration, preloads its images, stores it through MenuImporter
 * and notifies menu and restaurant observers. importMenu and observeImport first bind the
 * application context through a, then submit the task to the task executor under the name
 * menu-import; call needs that context already set. A stored menu version, kept as the room
 * service's menu ETag, lets call skip an import when the server reports the same version, and it
 * is updated only after an import with a positive result. The affiliate id and the toast flag are
 * the only parceled state.
 */
package com.allatro.roomservice.data.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.allatro.api.v1.menu.AffiliateMenu;
import com.allatro.api.v1.menu.AffiliateMenuListResponse;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.Authority;
import com.allatro.roomservice.data.MenuImporter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public final class MenuImportTask extends BaseContextTask implements Parcelable, Callable<Integer> {

  private final String affiliateId;

  private final boolean showToasts;

  /**
   * Bound to the main looper so showToast can post Toast calls to the main thread whatever thread
   * call runs on.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Creates a task from affiliate ID and flag which indicates whether we should show toasts.
   * @param affiliateId Affiliate ID.
   *                    If equal to null, the affiliate of the current session is used.
   * @param showToasts Whether to show toasts.
   */
  public MenuImportTask(final String affiliateId, final boolean showToasts) {
    this.affiliateId = affiliateId;
    this.showToasts = showToasts;
  }

  /**
   * Constructs a task which doesn't show messages.
   * @param affiliateId Affiliate ID.
   */
  public MenuImportTask(final String affiliateId) {
    this(affiliateId, false);
  }

  /**
   * @param response Our response.
   * @param previousEtag Value compared with the ETag of the response.
   * @return True if we have a 304 status code, or a 200 status code with the same ETag.
   */
  private static boolean isUpToDate(final Response response, final String previousEtag) {
    // A null response is treated as 404 and so never counts as up to date; e.g. a 200 with ETag
    // header 42 and previousEtag 42 returns true, while a 200 with no ETag returns false.
    final int code = response == null ? 404 : response.getStatus();
    return code == 304 || (code == 200 && previousEtag != null && previousEtag.equals(getEtag(response)));
  }

  public com.stanfy.enroscar.a.b_2<Integer> importMenu(final Context context) {
    // The application context, not the caller's, is stored through a before the task is submitted,
    // since call reads it through getContext.
    a(context.getApplicationContext());
    final RoomService roomService = RoomServiceHolder.getInstance().getRoomService();
    return com.stanfy.enroscar.a.g.a(roomService.getTaskExecutor().a("menu-import"), this);
  }

  public rx.Observable<Integer> observeImport(final Context context) {
    a(context.getApplicationContext());
    final RoomService roomService = RoomServiceHolder.getInstance().getRoomService();
    return new com.stanfy.enroscar.goro.a.b_2(roomService.getTaskExecutor()).a("menu-import", this);
  }

  @Override
  public Integer call() {
    final Context context = getContext();
    final RoomService roomService = RoomServiceHolder.getInstance().getRoomService();

    // An explicit empty affiliate id is not replaced by the session one and ends here with a
    // warning and null.
    final String localAffiliateId = resolveAffiliate();
    if (TextUtils.isEmpty(localAffiliateId)) {
      RoomServiceHolder.getInstance().getRoomService().getAnalytics().logWarning("Not going to sync menu - affiliate is not defined");
      return null;
    }
    boolean success = false;
    String settingsVersionId = null;

    try {
      // MenuVersionProvider returns a fixed string, so every request sends the same version.
      final String menuVersion = MenuVersionProvider.getVersion(context);
      RoomServiceHolder.getInstance().getRoomService().getAnalytics().logInfo("Menu import started for " + localAffiliateId
          + " of version=" + menuVersion);
      // Read before the request so the RetrofitError handler can compare it with the response
      // ETag.
      settingsVersionId = roomService.getMenuEtag();

      final AffiliateMenuListResponse response = this.fetchMenus(localAffiliateId, menuVersion);

      // A missing body, affiliate menu or config returns 0 without notifying observers, unlike the
      // null returned by the other early exits.
      if (response == null || response.getAffiliateMenu() == null || response.getAffiliateMenu().getMenuConfig() == null) {
        RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError("Server returns Null instead of menus list for " + localAffiliateId);
        return 0;
      }

      // If the locally stored menu version is the same as the one in the new menu, then the menu
      // is already up to date and we can skip the import step.
      if (settingsVersionId != null && response.getVersion() > 0 && String.valueOf(response.getVersion()).equals(settingsVersionId)) {
        RoomServiceHolder.getInstance().getRoomService().getAnalytics().logInfo("Menu is up to date for " + localAffiliateId + " by stored version");
        return null;
      }

      final List<AffiliateMenu> menusList = Arrays.asList(response.getAffiliateMenu().getMenuConfig());

      final ImageLoader imageLoader = roomService.getImageLoader();
      final DisplayImageOptions options = new DisplayImageOptions.Builder()
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .imageScaleType(ImageScaleType.NONE)
          .build();

      for (AffiliateMenu affiliateMenu : menusList) {
        final Restaurant restaurant = affiliateMenu.getRestaurant();
        // Each restaurant's image is replaced by its brand-pack URI only when that image loads
        // synchronously into the cache.
        final Uri imageUri = roomService.getDataProvider().getBrandPack(affiliateMenu.getRestaurant().getRestaurantId()).getUri();
        if(imageLoader.loadImageSync(imageUri.toString(), options) != null) {
          restaurant.setImage(imageUri.toString());
        }
        // Background images are also loaded synchronously, so the import waits for them before
        // continuing.
        imageLoader.loadImageSync(restaurant.getPortraitBackground(), options);
        imageLoader.loadImageSync(restaurant.getLandscapeBackground(), options);
        if (restaurant.isImageMenu() && affiliateMenu.getMenus() != null) { // if it's image menu we load all images
          for (final Menu2 menu : affiliateMenu.getMenus()) {
            if (menu.getItems() != null) {
              for (final MenuItem2 item : menu.getItems()) {
                String imagePath = item.getImage();
                if (!TextUtils.isEmpty(imagePath)) {
                  // Item images use the asynchronous loadImage with no listener, so the import
                  // does not wait for them.
                  imageLoader.loadImage(imagePath, options, null);
                }
              }
            }
          }
        }
      }

      // import the menus
      final MenuImporter importer = new MenuImporter(menusList);
      // success is set only after the importer returns, so the finally block notifies observers
      // only when data was imported.
      final int importResult = importer.importMenu(context);
      success = true;
      RoomServiceHolder.getInstance().getRoomService().getAnalytics().logInfo("Menu import result for " + localAffiliateId + " is " + importResult);

      // A result of 0 keeps the previous stored version and shows no toast; e.g. response version
      // 42 stores 42, and a later response with version 42 is then skipped by the stored-version
      // check.
      if (importResult > 0) {
        // The stored version is replaced by the received one, or cleared when the menu has none.
        showToast("Menu loaded successfully");
        roomService.setMenuEtag(response.getVersion() > 0 ? String.valueOf(response.getVersion()) : null);
      }

      return importResult;
    } catch (RetrofitError e) {
      // A 304, or a 200 whose ETag equals the stored version, is logged as up to date with no
      // toast; any other RetrofitError is logged and toasted. Both paths return null, and
      // exceptions of other types propagate after the finally block.
      if (e.getResponse() != null && isUpToDate(e.getResponse(), settingsVersionId)) {
        RoomServiceHolder.getInstance().getRoomService().getAnalytics().logInfo("Menu is up to date for " + localAffiliateId + " by http status "
            + e.getResponse().getStatus());
      } else {
        RoomServiceHolder.getInstance().getRoomService().getAnalytics().logRetrofitError(e, "Error during menu loading.", true);
        this.showToast("Error during menu loading");
      }
      return null;
    } finally {
      if (success) {
        notifyMenuChanged(context);
      }
    }
  }


  private AffiliateMenuListResponse fetchMenus(final String localAffiliateId, final String menuVer) {
    // fetch API endpoint
    return RoomServiceHolder.getInstance().getRoomService().getMenuApi().affiliateMenus(localAffiliateId, menuVer);
  }


  private static String getEtag(final Response response) {
    // Headers are scanned in order and the first whose name is exactly ETag, case-sensitive, wins;
    // null is returned when there is none.
    final java.util.List<Header> headers = response == null ? null : response.getHeaders();
    if (headers != null && headers.size() > 0) {
      for (final Header responseHeader : headers) {
        if ("ETag".equals(responseHeader.getName())) {
          return responseHeader.getValue();
        }
      }
    }
    return null;
  }

  private void showToast(final String msg) {
    if (showToasts) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          // getContext is read when the Runnable runs, so the context bound through a is used.
          Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  private void notifyMenuChanged(final Context context) {
    final ContentResolver resolver = context.getContentResolver();
    // notifyChange with a null observer and syncToNetwork false only wakes the local observers of
    // these URIs.
    resolver.notifyChange(Authority.Restaurant.getRestaurantsUri(), null, false);
    resolver.notifyChange(Authority.Menu2.getMenuUri(), null, false);
  }

  private String resolveAffiliate() {
    if (affiliateId != null) {
      return affiliateId;
    }
    final RoomService roomService = RoomServiceHolder.getInstance().getRoomService();
    return roomService.getDataProvider().getAffiliate().getAffiliateId();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // Fields are written in the order createFromParcel reads them, string then byte, so changing
    // one side requires changing the other.
    dest.writeString(affiliateId);
    dest.writeByte((byte) (showToasts ? 1 : 0));
  }

  public static final Creator<MenuImportTask> CREATOR = new Creator<MenuImportTask>() {
    @Override public MenuImportTask createFromParcel(final Parcel source) {
      final String affId = source.readString();
      final boolean showToasts = source.readByte() != 0;
      return new MenuImportTask(affId, showToasts);
    }

    @Override public MenuImportTask[] newArray(final int size) {
      return new MenuImportTask[size];
    }
  };

}
