package com.allatro.roomservice.data.loader;

import android.database.Cursor;

import com.allatro.api.v1.menu.MenuItemOption;

final class ItemMapper {

  /**
   * Builds an option from the current row, and column 1 is never read. Default is true for any
   * nonzero value, but available only for exactly 1.
   */
  static MenuItemOption toItem(Cursor cursor) {
    final MenuItemOption option = new MenuItemOption();
    option.setId(cursor.getLong(0));
    option.setName(cursor.getString(2));
    option.setUnit(cursor.getString(3));
    option.setCost(cursor.getFloat(4));
    option.setDefault(cursor.getInt(5) != 0);
    option.setOptionId(cursor.getString(6));
    option.setAvailable(cursor.getInt(7) == 1);
    return option;
  }

}
