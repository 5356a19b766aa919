package com.allatro.roomservice.data.loader;

import android.database.Cursor;

import com.allatro.api.v1.menu.MenuSection;

final class OptionMapper {

  /**
   * Builds a section from the current row. Column 1 holds the menu id, which MenuListLoader reads.
   * Required is true only for exactly 1.
   */
  static MenuSection toOption(Cursor cursor) {
    final MenuSection section = new MenuSection();
    section.setId(cursor.getLong(0));
    section.setName(cursor.getString(2));
    section.setDescription(cursor.getString(3));
    section.setImage(cursor.getString(4));
    section.setRequired(cursor.getInt(5) == 1);
    return section;
  }

}
