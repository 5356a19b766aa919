/*
 * Maps a menu item cursor row into a MenuItem2 by column position; the constructor is private, so
 * the shared INSTANCE is used, and b forwards to toMenu.
 */
package com.allatro.roomservice.data.loader;

import android.database.Cursor;

import com.allatro.api.v1.menu.MenuItem2;
import com.stanfy.enroscar.a.a.g;

public final class MenuMapper implements g<MenuItem2> {

  public static final MenuMapper INSTANCE = new MenuMapper();

  /** Prevents instantiation. */
  private MenuMapper() {}

  @Override
  public MenuItem2 b(Cursor cursor) {
    return toMenu(cursor);
  }

  public MenuItem2 toMenu(Cursor cursor) {
    final MenuItem2 item = new MenuItem2();
    item.setInternalId(cursor.getLong(0));
    item.setName(cursor.getString(1));
    item.setDescription(cursor.getString(2));
    item.setPrice(cursor.getFloat(3));
    item.setImage(cursor.getString(4));
    item.setItemId(cursor.getString(5));
    item.setWarning(cursor.getString(6));
    // These flags treat any non-zero value as true.
    item.setVisible((cursor.getInt(7) != 0));
    item.setPinned(cursor.getInt(8) != 0);
    item.setHidePrice(cursor.getInt(9) != 0);

    // The eleventh column is only read when the cursor provides it.
    if (cursor.getColumnCount() > 10) {
      // A cursor with only ten columns leaves priceAdd at whatever MenuItem2 holds by default.
      item.setPriceAdd(cursor.getFloat(10));
    }

    return item;
  }

}
