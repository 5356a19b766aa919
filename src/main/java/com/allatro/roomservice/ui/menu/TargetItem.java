package com.allatro.roomservice.ui.menu;

import java.util.Locale;

/**
 * Kind of a target item.
 */
public enum TargetItem {

  RESTAURANT,
  MENU,
  SECTION,
  ITEM;



  /** Parses the kind from its name; "menucache_item" maps to ITEM, unknown names give null. */
  public static TargetItem from(final String text) {
    // Checked first because this name matches no constant; case is ignored.
    if ("menucache_item".equalsIgnoreCase(text)) {
      return ITEM;
    }
    try {
      // Locale.US keeps the case mapping independent of the device locale. A null text throws here
      // uncaught.
      return TargetItem.valueOf(text.toUpperCase(Locale.US));
    } catch (final IllegalArgumentException e) {
      return null;
    }
  }

}
