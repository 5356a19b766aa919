package com.allatro.roomservice.data;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Defines the content provider contract: the authority, the content URIs and the projections.
 */

public final class Authority {

  /**
   * Default placeholder: any URI built before setStore fails at this point instead of producing a
   * URI with a missing authority.
   */
  private static AuthorityStore store = new AuthorityStore() {
    public String getAuthority() {
      throw new IllegalStateException("AuthorityStore must be initialized with 'Authority.init(...)'");
    }
  };

  public interface AuthorityStore {
    String getAuthority();
  }

  /**
   * Replaces the store for the whole process, with no null check. A null store makes later
   * getAuthority calls fail with NullPointerException.
   */
  public static void setStore(AuthorityStore store) {
    Authority.store = store;
  }

  public static String getAuthority() {
    return store.getAuthority();
  }

  static Uri getBaseUri() {
    return Uri.parse("content://" + getAuthority());
  }

  public static Uri getClearUri() {
    return Uri.withAppendedPath(getBaseUri(), "clear");
  }

  public static final class Payment {
    /** Projection columns. */
    public static final String [] columns = {
        "restaurant_id",
        "value",
        "label"
    };

    public static Uri getPaymentUri() {
      return Uri.withAppendedPath(getBaseUri(), "payment");
    }    
  }  

  public static final class Restaurant {
    /** Projection columns. */
    public static final String [] columns = {
        "_id",
        "image",
        "name",
        "description",
        "image_menu",
        "server_id",   
        "delivery_charge",
        "is_delivery_charge_percent",
        "service_charge",
        "is_service_charge_percent",
        "affiliate_charge",
        "is_affiliate_charge_percent",
        "currency",
        "landscape_background",
        "portrait_background",
        "view_only",
        "is_generic",
        "fixed_order",
        "min_order_amt",
        "sales_tax"
    };

    public static Uri getRestaurantsUri() {
      return Uri.withAppendedPath(getBaseUri(), "restaurants");
    }    
  }
  
  public static final class Menu2 {
    /**
     * Projection columns, read in this order.
     */
    public static final String [] columns = {
      "_id",
      "restaurant_id",
      "name",
      "description",
      "server_id",
      "hours_label",
      "start_date",
      "end_date",
      "view_only",
      "sales_tax"
    };
    
    public static Uri getMenuUri() {
      return Uri.withAppendedPath(getBaseUri(), "menu");
    }
  }

  public static final class Section {
    /** Projection columns. */
    public static final String [] columns = {
        "_id",
        "menu_id",
        "display_name",
        "description",
        "key",
        "view_only"
    };

    public static Uri getSectionsUri() {
      return Uri.withAppendedPath(getBaseUri(), "sections");
    }    
  }
  
  public static final class MenuItem2 {
    /** Projection columns. */
    public static final String [] columns = {
        "_id",
        "name",
        "description",
        "price",
        "image",
        "server_id",
        "warning",
        "visible",
        "pinned",
        "hide_price"
    };
    
    /**
     * One-column projection, for reading only the server id.
     */
    public static final String [] serverIdColumns = {
      "server_id"
    };    

    /**
     * Projection that links an item to its section, menu and restaurant by id.
     */
    public static final String [] lookupColumns = {
        "_id",
        "server_id",
        "section_id",
        "menu_id",
        "restaurant_id"
    };    

    /** Items of the section with the given identifier. */
    public static Uri getSectionItemsUri(long sectionId) {
      return getBaseUri().buildUpon().appendPath("section").appendPath(String.valueOf(sectionId)).build();
    }

    public static Uri getPinnedUri() {
      return getBaseUri().buildUpon().appendPath("pinned").build();
    }

    public static Uri getItemsUri() {
      return Uri.withAppendedPath(getBaseUri(), "items");
    } 
    
    public static Uri getOrderableUri() {
      return Uri.withAppendedPath(getBaseUri(), "orderable");
    }     
  }
  
  public static final class CustomizationOption {
    /** Projection columns. */
    public static final String [] columns = {
      "_id",
      "menu_item_customization_id",
      "server_id",
      "name",
      "price",
      "default_value",
      "description",
      "visible"
    };

    public static Uri getOptionsUri() {
      return Uri.withAppendedPath(getBaseUri(), "options");
    }    
  }    
  
  public static final class MenuItemCustomization {
    /** Projection columns. */
    public static final String [] columns = {
        "_id",
        "name",
        "description",
        "select_type",        
        "limit_variants",
        "add_value",        
        "server_id",
        "visible",
        "modifier"
    };

    /**
     * Package-private. Public callers reach it only through getCustomizationUri.
     */
    static Uri getCustomizationsUri() {
      return Uri.withAppendedPath(getBaseUri(), "customizations");
    }

    public static Uri getCustomizationUri(long id) {
      return ContentUris.withAppendedId(getCustomizationsUri(), id);
    }
  }  

  /** the schedule overrides */
  static final class ScheduleOverride {
    /** Projection columns. */
    static final String [] columns = {
        "menu_id",
        "date",
        "immediate_option",
        "start_time",
        "stop_time",
        "interval"
    };

    static Uri getScheduleOverrideUri() {
      // Its path uses a hyphen, unlike "schedule_raw" below, so the provider must match the exact
      // string.
      return Uri.withAppendedPath(getBaseUri(), "schedule-override");
    }
  }

  /** the menu schedules */
  public static final class Schedule {
    /** Projection columns. */
    public static final String [] columns = {
        "menu_id",
        "day",
        "immediate_option",
        "start_time",
        "stop_time",
        "interval"
    };    

    public static Uri getScheduleUri() {
      return Uri.withAppendedPath(getBaseUri(), "schedule");
    }
    
     static Uri getScheduleRawUri() {
      return Uri.withAppendedPath(getBaseUri(), "schedule_raw");
    }    
  }
}
