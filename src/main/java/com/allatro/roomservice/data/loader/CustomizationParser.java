/*
 * Maps one customization row, read by fixed column positions 0 to 8, into a MenuItemCustomization,
 * and turns stored select-type text into the matching enum constant.
 */
package com.allatro.roomservice.data.loader;

import android.database.Cursor;
import android.text.TextUtils;

import com.allatro.api.v1.menu.CustomizationSelectType;
import com.allatro.api.v1.menu.MenuItemCustomization;

/**
 * Convert {@link MenuItemCustomization} from Cursor.
 */
final class CustomizationParser implements com.stanfy.enroscar.a.a.g {

  /**
   * The parser keeps no state, so one shared instance serves every caller.
   */
  public static final CustomizationParser INSTANCE = new CustomizationParser();

  @Override
  public Object b(final Cursor cursor) {
    return parse(cursor);
  }

  private CustomizationParser() { }

  public MenuItemCustomization parse(final Cursor c) {

    final MenuItemCustomization customization = new MenuItemCustomization();

    // Columns are read by index, so the caller's projection must list them in this order: id,
    // name, description, select type, limit, add-value flag, customization id, visible flag,
    // modifier flag.
    customization.setInternalId(c.getLong(0));
    customization.setName(c.getString(1));
    customization.setDescription(c.getString(2));
    customization.setSelect(parseSelectType(c.getString(3)));
    customization.setLimit(c.getInt(4));
    // An integer flag counts as true only when it is exactly 1; any other value, including 2, is
    // false.
    customization.setAddValue(c.getInt(5) == 1);
    customization.setCustomizationId(c.getString(6));
    customization.setVisible(c.getInt(7) == 1);
    customization.setModifier(c.getInt(8) == 1);

    return customization;
  }

  public static CustomizationSelectType parseSelectType(final String s) {
    // Empty or null text gives null, and so does text that matches no constant name. Matching
    // ignores letter case.
    if (TextUtils.isEmpty(s)) {
      return null;
    }
    for (final CustomizationSelectType type : CustomizationSelectType.values()) {
      if (type.name().equalsIgnoreCase(s)) {
        return type;
      }
    }
    return null;
  }

}
