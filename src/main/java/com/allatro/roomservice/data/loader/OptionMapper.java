/*
 * Copies the current section cursor row into a MenuSection by column position, skipping column 1,
 * which MenuListLoader reads as the menu id; view-only requires exactly 1.
 */
package com.allatro.roomservice.data.loader;

import android.database.Cursor;

import com.allatro.api.v1.menu.MenuSection;

final class OptionMapper {

  static MenuSection toOption(Cursor cursor) {
    final MenuSection section = new MenuSection();
    section.setInternalId(cursor.getLong(0));
    section.setDisplayName(cursor.getString(2));
    section.setDescription(cursor.getString(3));
    section.setKey(cursor.getString(4));
    section.setViewOnly(cursor.getInt(5) == 1);
    return section;
  }

}
