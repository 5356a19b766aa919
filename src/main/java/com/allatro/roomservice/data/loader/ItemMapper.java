/*
 * Copies the current cursor row into a new MenuItemOption by fixed column positions; column 1 is
 * never read.
 */
package com.allatro.roomservice.data.loader;

import android.database.Cursor;

import com.allatro.api.v1.menu.MenuItemOption;

final class ItemMapper {

  static MenuItemOption toItem(Cursor cursor) {
    final MenuItemOption option = new MenuItemOption();
    option.setInternalId(cursor.getLong(0));
    option.setName(cursor.getString(3));
    option.setDescription(cursor.getString(6));
    option.setPrice(cursor.getFloat(4));
    // Any non-zero value means default, but visible below needs exactly 1, so a stored 2 is
    // default yet hidden.
    option.setDefaultField(cursor.getInt(5) != 0);
    option.setOptionId(cursor.getString(2));
    option.setVisible(cursor.getInt(7) == 1);
    return option;
  }

}
