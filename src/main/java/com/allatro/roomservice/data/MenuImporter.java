/*
 * Converts a list of affiliate menus into one content-provider batch. The batch first clears
 * stored data, then inserts restaurants, payment methods, menus, weekly schedules, date overrides,
 * sections, items, customizations and options, and finally sets each item's order within its
 * sections. Child rows link to their parents through back-references to the index of the parent's
 * insert in the batch, so each such index is read from ops.size() just before the parent is added,
 * and operations must keep that order. Before inserting, menus are changed in place: view-only
 * flags cascade down, dates are filled in and long intervals are reset. After the batch is
 * applied, the selected restaurant is reloaded and either stored or the session is cleared.
 */
package com.allatro.roomservice.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;

import com.allatro.api.v1.menu.AffiliateMenu;
import com.allatro.api.v1.menu.DayOfWeek;
import com.allatro.api.v1.menu.DaySchedule;
import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuItem2;
import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.api.v1.menu.MenuItemOption;
import com.allatro.api.v1.menu.MenuSection;
import com.allatro.api.v1.menu.PaymentMethod;
import com.allatro.api.v1.menu.Restaurant;
import com.allatro.api.v1.menu.ScheduleOverride;
import com.allatro.api.v1.menu.ScheduleWindow;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.RoomServiceHolder;
import com.allatro.roomservice.data.loader.TimeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MenuImporter {

  /**
   * Stored as given by the constructor and walked once per importMenu call; the Restaurant, Menu2
   * and MenuSection objects in it are modified during the import.
   */
  private final List<AffiliateMenu> menus;

  public MenuImporter(List<AffiliateMenu> menus) {
    this.menus = menus;
  }

  /**
   * Returns 0 when the batch fails with a logged exception. Otherwise it returns 1 plus one for
   * each insert result and the row count of each update or delete result. For example, a clear
   * deleting 5 rows, 3 inserts and 2 updates touching one row each gives 1 + 5 + 3 + 2 = 11.
   */
  public int importMenu(Context context) {
    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
    int opIndex;
    // Placed first so the import replaces whatever the provider held before; its deleted-row count
    // is added into the returned total.
    ops.add(ContentProviderOperation.newDelete(Authority.getClearUri()).build());
    for (AffiliateMenu menu : menus) {
      // Index of the restaurant insert added just below; payment methods and menus use it as their
      // restaurant_id back-reference.
      opIndex = ops.size();
      Restaurant restaurant = menu.getRestaurant();

      if (restaurant.getIsExternalVendor() == null) {
        restaurant.setIsExternalVendor(false);
      }

      if (restaurant.getIsGeneric() == null) {
        restaurant.setIsGeneric(false);
      }

      ops.add(buildRestaurantInsert(restaurant));
      if (restaurant.getPaymentMethods() != null) {
        for (PaymentMethod method : restaurant.getPaymentMethods()) {
          ops.add(buildTagInsert(opIndex, method));
        }
      }
      // A menu with null section tags or null items is logged and skipped whole, so it gets no
      // menu row and none of its schedules, sections or items are inserted.
      for (Menu2 m : menu.getMenus()) {

        if (m.getSectionTags() == null) {
          RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError(
              "No sections for menu. RestaurantId = " + restaurant.getRestaurantId() + ", menu = " + m.getName(),
              null,
              true
          );
          continue;
        }

        if (m.getItems() == null) {
          RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError(
              "No items for menu. RestaurantId = " + restaurant.getRestaurantId() + ", menu = " + m.getName(),
              null,
              true
          );
          continue;
        }

        // View-only cascades downward: a view-only restaurant makes each of its menus view-only,
        // and a view-only menu makes each of its sections view-only. The result is written back to
        // the objects so the later insert builders read the combined value.
        boolean menuViewOnly = (Boolean.TRUE.equals(restaurant.getViewOnly()) || Boolean.TRUE.equals(m.getViewOnly()));
        m.setViewOnly(menuViewOnly);
        // Captured before the menu insert is added, so schedules, overrides and sections can
        // back-reference the new menu row.
        int menuIndex = ops.size();

        fixMenuDates(context, restaurant, m);
        clampInterval(context, m);

        ops.add(buildMenuInsert(opIndex, m));
        ops.addAll(buildScheduleOps(menuIndex, m));
        ops.addAll(buildDateOverrideOps(menuIndex, m));
        HashMap<String, Integer> idxMap = new HashMap<>();
        for (int i = 0; i < m.getSectionTags().length; i++) {
          MenuSection section = m.getSectionTags()[i];
          boolean sectionViewOnly = (menuViewOnly || Boolean.TRUE.equals(section.getViewOnly()));
          section.setViewOnly(sectionViewOnly);
          // Maps each section key to the index of its insert. If two sections share a key, the
          // later one wins, and item ordering updates then go only to that section.
          idxMap.put(section.getKey(), ops.size());
          ops.add(buildSectionInsert(menuIndex, section, i));
        }
        HashMap<String, Integer> itemIdxMap = new HashMap<>();
        for (MenuItem2 item : m.getItems()) {

          // Items with a null or empty id get no row and no index, so any section listing them
          // skips them in the ordering pass below.
          if (!TextUtils.isEmpty(item.getItemId())) {
            int i = ops.size();
            itemIdxMap.put(item.getItemId(), i);
            ops.add(buildItemInsert(item));

            // Each kept customization back-references the item insert at index i, and each of its
            // options back-references the customization insert at index j.
            if (item.getCustomizations() != null) {
              for (MenuItemCustomization cstm : item.getCustomizations()) {
                // A customization without a choice mode is logged with the last flag false and
                // skipped along with all its options. The item itself is still inserted.
                if (cstm.getSelect() == null) {
                  RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError(
                      "Illegal customization=[" + cstm.getCustomizationId() + "] choice mode for item=[" + item.getItemId()
                          + "]",
                      null,
                      false
                  );
                  continue;
                }

                int j = ops.size();
                ops.add(buildCustomizationInsert(i, cstm));
                if (cstm.getOptions() != null) {
                  for (MenuItemOption variant : cstm.getOptions()) {
                    ops.add(buildVariantInsert(j, variant));
                  }
                }
              }
            }
          }
        }
        // Runs as a second pass after every item of the menu has been queued, because an update
        // can only back-reference operations that come earlier in the batch. The position j is the
        // item's place in the section's own list, not its place in the menu's item array.
        for (MenuSection section : m.getSectionTags()) {
          Integer i = idxMap.get(section.getKey());
          if (i == null) {
            continue;
          }
          int pos = i;
          if (section.getItems() != null) {
            for (int j = 0; j < section.getItems().length; j++) {
              String itemKey = section.getItems()[j];
              Integer itemIndex = itemIdxMap.get(itemKey);
              if (itemIndex == null) {
                continue;
              }
              ops.add(buildSectionItemUpdate(pos, itemIndex, j));
            }
          }
        }
      }
    }
    // The batch may have replaced the restaurant rows, so the selected restaurant is looked up
    // again by server id. If it is no longer present the session is cleared; otherwise the fresh
    // record is handed to storeMenu.
    RoomService roomService = RoomServiceHolder.getInstance().getRoomService();
    try {
      ContentProviderResult[] results = context.getContentResolver().applyBatch(Authority.getAuthority(), ops);

      String restaurantId = roomService.getRestaurantServerId();
      Restaurant restaurant = roomService.getSessionStore().selectRestaurant(restaurantId, context);
      if (restaurant == null) {
        roomService.clearSession();
      } else {
        roomService.storeMenu(restaurant);
      }
      int res = 1;
      for (ContentProviderResult r : results) {
        if (r.uri == null) {
          res += r.count == null ? 0 : r.count;
        } else {
          res++;
        }
      }
      return res;
    } catch (TransactionTooLargeException tex) {
      roomService.getAnalytics().logException("MenuImporter", tex);
      StringBuilder opsList = new StringBuilder("Failed to import menu: [\n");
      for (ContentProviderOperation op : ops) {
        opsList.append(op.toString()).append(',').append('\n');
      }
      opsList.append(']');
      roomService.getAnalytics().logFailure(opsList.toString(), tex, true);
    } catch (RemoteException e) {
      // Any other RemoteException is rethrown as an AssertionError rather than returning 0.
      throw new AssertionError(e);
    } catch (SQLiteException | OperationApplicationException oae) {
      // Database and operation failures are only logged, and the method falls through to return 0.
      roomService.getAnalytics().logException("MenuImporter", oae);
    }
    return 0;
  }

  /**
   * Ensures both dates of a menu are non-null. For a non-generic restaurant in the Postmates
   * app, both dates are set to 0, and a positive end value is logged. Otherwise, an inverted
   * range becomes 0 and 1, and an end of 0 forces the start to 0. A missing start becomes 0, and a
   * missing end becomes start plus 1, so a start of 100 with no end gives an end of 101.
   */
  public static void fixMenuDates(Context context, Restaurant restaurant, Menu2 menu) {
    if (!restaurant.getIsGeneric() && RoomServiceHolder.getInstance().getRoomService().isPostmatesApp()) {
      menu.setStartDate(org.threeten.bp.Duration.ofDays(0L));
      if (menu.getEndDate() != null && menu.getEndDate().toDays() > 0) {
        RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError(
            "end_date for menu should be set as \"0\" "
                + "for Postmates app. menu = "
                + menu.getName(),
            null,
            true
        );
      }
      menu.setEndDate(org.threeten.bp.Duration.ofDays(0L));
    } else {
      if (hasInvertedDates(menu)) {
        logInvalidDateRange(context, menu);
        menu.setStartDate(org.threeten.bp.Duration.ofDays(0L));
        menu.setEndDate(org.threeten.bp.Duration.ofDays(1L));
      } else if ((menu.getEndDate() != null) && (menu.getEndDate().toDays() == 0)) {
        menu.setStartDate(org.threeten.bp.Duration.ofDays(0L));
      } else {
        if (menu.getStartDate() == null) {
          menu.setStartDate(org.threeten.bp.Duration.ofDays(0L));
        }
        if (menu.getEndDate() == null) {
          menu.setEndDate(org.threeten.bp.Duration.ofDays(menu.getStartDate().toDays() + 1L));
        }
      }
    }
  }

  private static void logInvalidDateRange(Context context, Menu2 menu) {
    String msg = "Wrong server config! \"end_date\" for menu should be set after "
        + "\"start_date\". "
        + "menu = " + menu.getName();
    RoomServiceHolder.getInstance().getRoomService().getAnalytics().logError(msg, null, true);
  }

  private static boolean hasInvertedDates(Menu2 menu) {
    if ((menu.getStartDate() != null) && (menu.getEndDate() != null)) {
      if (menu.getEndDate().toDays() == 0) {
        return false;
      }
      if (menu.getStartDate().toDays() > menu.getEndDate().toDays()) {
        return true;
      }
    }
    return false;
  }

  /**
   * The item's tags are sent as a "sections" query parameter on the insert URI instead of as a
   * column value.
   */
  private ContentProviderOperation buildItemInsert(MenuItem2 item) {
    return ContentProviderOperation
        .newInsert(Authority.MenuItem2.getItemsUri().buildUpon()
            .appendQueryParameter("sections", joinSections(item.getTags()))
            .build())
        .withValue("name", item.getName())
        .withValue("description", item.getDescription())
        .withValue("price", item.getPrice())
        .withValue("image", item.getImage())
        .withValue("server_id", item.getItemId())
        .withValue("warning", item.getWarning())
        .withValue("visible", Boolean.TRUE.equals(item.isVisible()) ? 1 : 0)
        .withValue("pinned", Boolean.TRUE.equals(item.getPinned()) ? 1 : 0)
        .withValue("hide_price", Boolean.TRUE.equals(item.getHidePrice()) ? 1 : 0)
        .build();
  }

  /**
   * Every tag is followed by a comma, including the last, so {"a", "b"} becomes "a,b,".
   */
  private static String joinSections(String[] tags) {
    StringBuilder b = new StringBuilder();
    for (String tag : tags) {
      b.append(tag).append(",");
    }
    return b.toString();
  }

  /**
   * The pos argument is the section's index in the menu's sectionTags array and becomes its
   * order_number; index is the menu insert's batch position.
   */
  private static ContentProviderOperation buildSectionInsert(int index, MenuSection s, int pos) {
    return ContentProviderOperation.newInsert(Authority.Section.getSectionsUri())
        .withValue("key", s.getKey())
        .withValue("description", s.getDescription())
        .withValue("display_name", s.getDisplayName())
        .withValue("view_only", Boolean.TRUE.equals(s.getViewOnly()) ? 1 : 0)
        .withValue("order_number", pos)
        .withValueBackReference("menu_id", index)
        .build();
  }

  /**
   * A missing delivery, service or affiliate charge is stored as amount 0 with its percent flag 0.
   * Missing background images are stored as empty strings, and boolean flags become 1 only when
   * exactly TRUE.
   */
  private static ContentProviderOperation buildRestaurantInsert(Restaurant restaurant) {
    return ContentProviderOperation.newInsert(Authority.Restaurant.getRestaurantsUri())
        .withValue("server_id", restaurant.getRestaurantId())
        .withValue("name", restaurant.getName())
        .withValue("image", restaurant.getImage())
        .withValue("description", restaurant.getDescription())
        .withValue("image_menu", Boolean.TRUE.equals(restaurant.isImageMenu()) ? 1 : 0)
        .withValue("delivery_charge", restaurant.getDeliveryCharge() == null ? 0F : restaurant.getDeliveryCharge().getAmount())
        .withValue(
            "is_delivery_charge_percent",
            restaurant.getDeliveryCharge() != null && restaurant.getDeliveryCharge().isPercent() ? 1 : 0
        )
        .withValue("service_charge", restaurant.getServiceCharge() == null ? 0F : restaurant.getServiceCharge().getAmount())
        .withValue(
            "is_service_charge_percent",
            restaurant.getServiceCharge() != null && restaurant.getServiceCharge().isPercent() ? 1 : 0
        )
        .withValue("affiliate_charge", restaurant.getAffiliateCharge() != null ? restaurant.getAffiliateCharge().getAmount() : 0F)
        .withValue(
            "is_affiliate_charge_percent",
            restaurant.getAffiliateCharge() != null && restaurant.getAffiliateCharge().isPercent() ? 1 : 0
        )
        .withValue("currency", restaurant.getCurrency())
        .withValue("landscape_background", restaurant.getLandscapeBackground() != null ? restaurant.getLandscapeBackground() : "")
        .withValue("portrait_background", restaurant.getPortraitBackground() != null ? restaurant.getPortraitBackground() : "")
        .withValue("view_only", Boolean.TRUE.equals(restaurant.getViewOnly()) ? 1 : 0)
        .withValue("is_generic", Boolean.TRUE.equals(restaurant.getIsGeneric()) ? 1 : 0)
        .withValue("fixed_order", Boolean.TRUE.equals(restaurant.getFixedOrder()) ? 1 : 0)
        .withValue("min_order_amt", restaurant.getMinimumOrderValue())
        .withValue("sales_tax", restaurant.getSalesTax())
        .build();
  }

  private static ContentProviderOperation buildTagInsert(int index, PaymentMethod method) {
    return ContentProviderOperation.newInsert(Authority.Payment.getPaymentUri())
        .withValue("value", method.getValue())
        .withValue("label", method.getLabel())
        .withValueBackReference("restaurant_id", index)
        .build();
  }

  /**
   * The server id falls back to the menu name when the menu id is null or empty, so a menu named
   * "Dinner" with id "" is stored with server_id "Dinner".
   */
  private static ContentProviderOperation buildMenuInsert(int restaurantIndex, Menu2 menu) {
    String nRawId = menu.getMenuId();
    String serverId;
    if (TextUtils.isEmpty(nRawId)) {
      serverId = menu.getName();
    } else {
      serverId = nRawId;
    }
    return ContentProviderOperation.newInsert(Authority.Menu2.getMenuUri())
        .withValue("name", menu.getName())
        .withValue("description", menu.getDescription())
        .withValue("server_id", serverId)
        .withValue("hours_label", menu.getHoursLabel())
        .withValue("start_date", menu.getStartDate().toDays())
        .withValue("end_date", menu.getEndDate().toDays())
        .withValue("view_only", Boolean.TRUE.equals(menu.getViewOnly()) ? 1 : 0)
        .withValue("sales_tax", menu.getSalesTax())
        .withValueBackReference("restaurant_id", restaurantIndex)
        .build();
  }

  /**
   * The choice mode is stored by its enum constant name. The null case cannot occur from
   * importMenu, which skips such customizations first.
   */
  private static ContentProviderOperation buildCustomizationInsert(int index, MenuItemCustomization cstm) {
    return ContentProviderOperation.newInsert(Authority.MenuItemCustomization.getCustomizationsUri())
        .withValue("name", cstm.getName())
        .withValue("server_id", cstm.getCustomizationId())
        .withValue("description", cstm.getDescription())
        .withValue("limit_variants", cstm.getLimit())
        .withValue("select_type", cstm.getSelect() == null ? null : cstm.getSelect().name())
        .withValue("add_value", Boolean.TRUE.equals(cstm.getAddValue()) ? 1 : 0)
        .withValue("visible", Boolean.TRUE.equals(cstm.getVisible()) ? 1 : 0)
        .withValue("modifier", Boolean.TRUE.equals(cstm.getModifier()) ? 1 : 0)
        .withValueBackReference("menu_item_id", index)
        .build();
  }

  private static ContentProviderOperation buildVariantInsert(int index, MenuItemOption option) {
    return ContentProviderOperation.newInsert(Authority.CustomizationOption.getOptionsUri())
        .withValue("name", option.getName())
        .withValue("default_value", Boolean.TRUE.equals(option.getDefaultField()) ? 1 : 0)
        .withValue("server_id", option.getOptionId())
        .withValue("price", option.getPrice())
        .withValue("description", option.getDescription())
        .withValue("visible", Boolean.TRUE.equals(option.isVisible()) ? 1 : 0)
        .withValueBackReference("menu_item_customization_id", index)
        .build();
  }

  /**
   * The two-slot selection argument array starts empty; the back-references fill slot 0 with the
   * section insert's id and slot 1 with the item insert's id. The update then sets order_number on
   * the item row matching both.
   */
  private static ContentProviderOperation buildSectionItemUpdate(int sectionIdx, int itemIdx, int pos) {
    return ContentProviderOperation.newUpdate(Authority.MenuItem2.getItemsUri())
        .withValue("order_number", pos)
        .withSelection("section_id = ? AND item_id = ?", new String[2])
        .withSelectionBackReference(0, sectionIdx)
        .withSelectionBackReference(1, itemIdx)
        .build();
  }

  /**
   * Builds one insert per window per weekday. If any day in the schedule has at least one window,
   * only days with an entry are written, and days without one are skipped. Otherwise every day
   * gets one default window built from the menu-level start, stop, interval and immediate-option
   * fields. A day listed twice keeps its last entry, and a day with an empty window array adds no
   * rows.
   */
  private static List<ContentProviderOperation> buildScheduleOps(int menuIndex, Menu2 menu) {
    List<ContentProviderOperation> result = new ArrayList<>();
    ScheduleWindow[][] weekdaySchedule = new ScheduleWindow[DayOfWeek.values().length][];
    boolean hasSchedule = false;
    if (menu.getSchedule() != null && menu.getSchedule().length != 0) {
      for (DaySchedule s : menu.getSchedule()) {
        weekdaySchedule[s.getDay().ordinal()] = s.getWindows();
        if (s.getWindows() != null && s.getWindows().length > 0) {
          hasSchedule = true;
        }
      }
    }
    // single window built from the menu-level schedule fields
    ScheduleWindow w = new ScheduleWindow();
    w.setStartTime(menu.getStartTime());
    w.setStopTime(menu.getStopTime());
    w.setInterval(menu.getInterval());
    w.setImmediateOption(menu.getImmediateOption());
    ScheduleWindow[] defaultWindow = { w };
    for (DayOfWeek day : DayOfWeek.values()) {
      ScheduleWindow[] windows = hasSchedule ? weekdaySchedule[day.ordinal()] : defaultWindow;
      if (windows == null) {
        if (menu.getSchedule() == null || menu.getSchedule().length == 0) {
          windows = defaultWindow;
        } else {
          continue;
        }
      }
      for (ScheduleWindow sw : windows) {
        result.add(buildScheduleInsert(menuIndex, sw, day));
      }
    }
    return result;
  }

  /**
   * The day is stored as the DayOfWeek ordinal, and times are formatted through TimeConverter.
   */
  private static ContentProviderOperation buildScheduleInsert(int menuIndex, ScheduleWindow w, DayOfWeek day) {
    return ContentProviderOperation.newInsert(Authority.Schedule.getScheduleRawUri())
        .withValue("immediate_option", Boolean.TRUE.equals(w.getImmediateOption()) ? 1 : 0)
        .withValue("day", day.ordinal())
        .withValue("interval", w.getInterval())
        .withValue("start_time", TimeConverter.getInstance().format(w.getStartTime()))
        .withValue("stop_time", TimeConverter.getInstance().format(w.getStopTime()))
        .withValueBackReference("menu_id", menuIndex)
        .build();
  }

  /**
   * Adds one row for each window of each override. Overrides with null or empty windows are
   * skipped. Dates are written as yyyy-MM-dd text in the system default zone.
   */
  private static List<ContentProviderOperation> buildDateOverrideOps(int menuIndex, Menu2 menu) {
    List<ContentProviderOperation> result = new ArrayList<>();
    if (menu.getScheduleOverrides() != null && menu.getScheduleOverrides().length != 0) {
      org.threeten.bp.format.DateTimeFormatter fmt = org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US).withZone(org.threeten.bp.ZoneId.systemDefault());
      for (ScheduleOverride o : menu.getScheduleOverrides()) {
        if (o.getWindows() == null || o.getWindows().length <= 0) {
          continue;
        }
        for (ScheduleWindow w : o.getWindows()) {
          result.add(buildDateOverrideInsert(menuIndex, w, o.getDate(), fmt));
        }
      }
    }
    return result;
  }

  private static ContentProviderOperation buildDateOverrideInsert(
      int menuIndex,
      ScheduleWindow w,
      org.threeten.bp.LocalDate date,
      org.threeten.bp.format.DateTimeFormatter fmt
  ) {
    return ContentProviderOperation.newInsert(Authority.ScheduleOverride.getScheduleOverrideUri())
        .withValue("immediate_option", Boolean.TRUE.equals(w.getImmediateOption()) ? 1 : 0)
        .withValue("date", date.format(fmt))
        .withValue("interval", w.getInterval())
        .withValue("start_time", TimeConverter.getInstance().format(w.getStartTime()))
        .withValue("stop_time", TimeConverter.getInstance().format(w.getStopTime()))
        .withValueBackReference("menu_id", menuIndex)
        .build();
  }

  /**
   * The interval is in minutes and is reset to 60 only when it converts to more than 12 whole
   * hours. 720 or 779 minutes truncate to 12 hours and are kept, while 780 minutes gives 13 hours
   * and becomes 60 with a logged warning.
   */
  private void clampInterval(Context context, Menu2 menu) {
    int interval = menu.getInterval();
    long hours = TimeUnit.MINUTES.toHours(interval);
    if (hours > 12) {
      menu.setInterval(60);
      String msg = "Wrong interval [" + interval + "] defined for menu: " + menu.getName();
      RoomServiceHolder.getInstance().getRoomService().getAnalytics().logWarning(msg);
    }
  }
}
