/*
 * Turns a menu cursor into Menu2 objects and attaches each menu's MenuSection array. Menus are
 * parsed by MenuFactory and indexed by internal id. One content-provider query then fetches the
 * sections of all those menus, sorted by menu id and order number, and a single pass groups
 * consecutive rows by the menu id in column 1. b forwards to loadMenus. The returned list is the
 * one MenuFactory produced, now with section tags set, and the sections cursor is passed to
 * IoUtils.closeCursor in a finally block.
 */
package com.allatro.roomservice.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.allatro.api.v1.menu.Menu2;
import com.allatro.api.v1.menu.MenuSection;
import com.allatro.commons.io.IoUtils;
import com.allatro.roomservice.data.Authority;
import com.stanfy.enroscar.a.a.g;

import java.util.ArrayList;
import java.util.List;

public class MenuListLoader implements g<List<Menu2>> {

  private final Context context;

  public MenuListLoader(final Context context) {
    this.context = context;
  }

  @Override public List<Menu2> b(final Cursor cursor) {
    return loadMenus(cursor);
  }

  /**
   * @param cursor Menu cursor spawned with provider.
   * @return List of menus declared in cursor.
   */
  public List<Menu2> loadMenus(final Cursor cursor) {
    final ContentResolver resolver = context.getContentResolver();
    final MenuFactory menuFactory = new MenuFactory(context);
    final List<Menu2> menus = menuFactory.parseMenus(cursor);
    // Capacity comes from the menu cursor row count; the keys become the IN list of the section
    // query, so duplicate ids collapse into one entry.
    final ArrayMap<Long, Menu2> menuIdToObject =
        new ArrayMap<Long, Menu2>(cursor.getCount());
    for (Menu2 menu : menus) {
      menuIdToObject.put(menu.getInternalId(), menu);
    }
    Cursor sectionsCursor = null;
    try {
      sectionsCursor = resolver.query(
          Authority.Section.getSectionsUri(),
          Authority.Section.columns,
          "menu_id IN (" + TextUtils.join(", ", menuIdToObject.keySet()) + ")",
          null,
          "menu_id, order_number"
      );
      if (sectionsCursor != null && sectionsCursor.moveToFirst()) {
        final List<MenuSection> currentSectionList = new ArrayList<>();
        Long currentMenuId = null;
        // sections are ordered by menu, so they are collected per menu
        do {
          final boolean isLast = sectionsCursor.isLast();
          final long processedMenuId = sectionsCursor.getLong(1);
          final MenuSection currentSection = OptionMapper.toOption(sectionsCursor);
          if (currentMenuId == null) {
            currentMenuId = processedMenuId;
          }
          // Worked example: rows (1,s1), (1,s2), (2,s3) collect [s1,s2] for menu 1; the last row,
          // which belongs to menu 2, flushes [s1,s2] to menu 1 and then gives menu 2 [s3].
          if (processedMenuId == currentMenuId && !isLast) {
            currentSectionList.add(currentSection);
          } else {
            final Menu2 menu = menuIdToObject.get(currentMenuId);
            if (menu != null) {
              // On the final row of the same menu the row is added before flushing, since no later
              // row would trigger a flush for it.
              if (isLast && processedMenuId == currentMenuId) {
                currentSectionList.add(currentSection);
              }
              if (currentSectionList.size() > 0) {
                menu.setSectionTags(currentSectionList.toArray(new MenuSection[currentSectionList.size()]));
              } else {
                menu.setSectionTags(new MenuSection[0]);
              }
            }
            // The current row starts the list of the next menu.
            currentSectionList.clear();
            currentSectionList.add(currentSection);
            if (isLast && processedMenuId != currentMenuId) {
              final Menu2 nextMenu = menuIdToObject.get(processedMenuId);
              nextMenu.setSectionTags(currentSectionList.toArray(new MenuSection[currentSectionList.size()]));
            }
            currentMenuId = processedMenuId;
          }
        } while (sectionsCursor.moveToNext()); // while we have sections to process

      }
    } finally {
      IoUtils.closeCursor(sectionsCursor);
    }
    return menus;
  }

}
