/*
 * Builds a MenuItemCustomization from the current row of a customization cursor, then attaches its
 * options using a second query on the options table filtered by the customization's internal id.
 * CustomizationParser maps the row's columns and ItemMapper maps each option row. The caller's
 * cursor is only read, not moved, while the options cursor is opened and closed here.
 */
package com.allatro.roomservice.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.allatro.api.v1.menu.MenuItemCustomization;
import com.allatro.api.v1.menu.MenuItemOption;
import com.allatro.commons.io.IoUtils;
import com.allatro.roomservice.data.Authority;

/**
 * <p>
 * Used to read {@link MenuItemCustomization} items from database
 * </p>
 */
public class CustomizationCursorParser implements com.stanfy.enroscar.a.a.g {

  private final Context context;

  @Override
  public Object b(final Cursor cursor) {
    return parse(cursor);
  }

  public CustomizationCursorParser(final Context context) {
    // Keeps the application context rather than the one passed in, so the parser does not hold on
    // to a shorter-lived context.
    this.context = context.getApplicationContext();
  }

  public MenuItemCustomization parse(final Cursor cursor) {
    final MenuItemCustomization item = CustomizationParser.INSTANCE.parse(cursor);

    Cursor optionCursor = null;

    try {
      final ContentResolver contentResolver = this.context.getContentResolver();
      optionCursor = contentResolver.query(
          Authority.CustomizationOption.getOptionsUri(),
          Authority.CustomizationOption.columns,
          "menu_item_customization_id=?",
          new String[] {
              String.valueOf(item.getInternalId()),
          }, null);

      // A null or empty result gives an empty options array instead of null, so the customization
      // always ends up with a non-null options array.
      if (optionCursor != null && optionCursor.moveToFirst()) {
        final MenuItemOption[] options = new MenuItemOption[optionCursor.getCount()];
        for (int i = 0; i < options.length; i++) {
          options[i] = ItemMapper.toItem(optionCursor);

          // The array is sized from getCount, so advancing once per slot reads every row exactly
          // once.
          optionCursor.moveToNext();
        }
        item.setOptions(options);
      } else {
        item.setOptions(new MenuItemOption[0]);
      }
    } finally {
      // Closing in finally releases the options cursor even when mapping a row throws.
      IoUtils.closeCursor(optionCursor);
    }

    return item;
  }

}
