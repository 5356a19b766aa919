/*
 * Exposes the room service SQLite tables through a content provider: onCreate builds the database
 * helper, and registerUris pairs each path under the shared authority with a handler that reads or
 * writes one table or runs a hand-built join. Plain tables get ConflictTable handlers, while
 * section contents, pinned items, orderable server ids, per-item customizations, the schedule view
 * and a clear-all path get their own. The item handler keeps item_section_map in step with item
 * inserts and order changes, and the section and pinned queries read order and membership from
 * that map. dump prints a few tables as text through the provider's own query.
 */
package com.allatro.roomservice.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.allatro.commons.data.HelperProvider;
import com.allatro.commons.io.IoUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

/** Content provider for room service data. */
public class RoomServiceProvider extends HelperProvider {

  /** Database helper. */
  private DatabaseHelper databaseHelper;

  /**
   * Returns the helper stored by onCreate, so it yields null if reached before onCreate has
   * assigned the field.
   */
  @Override
  protected SQLiteOpenHelper openDatabaseHelper(Context context) {
    return getDatabaseHelper(context);
  }

  @Override
  public boolean onCreate() {
    // The superclass setup runs first, and the helper is only assigned afterwards.
    super.onCreate();
    databaseHelper = createDatabaseHelper(getContext());
    return true;
  }

  /** @param context Context.
   * @return Database helper. */
  protected DatabaseHelper createDatabaseHelper(final Context context) {
    return new DatabaseHelper(context);
  }

  /**
   * The context argument is ignored; the single helper created in onCreate is shared by every
   * handler.
   */
  protected DatabaseHelper getDatabaseHelper(final Context context) {
    return databaseHelper;
  }

  @Override
  protected void registerUris(final com.stanfy.enroscar.b.a_2.c_2 matcher) {
    // Paths come from the last segment of each Authority URI, so these patterns change whenever
    // those URIs do.
    matcher.a(Authority.getAuthority(), Authority.Restaurant.getRestaurantsUri().getLastPathSegment(),
        new ConflictTable("restaurant"));
    matcher.a(Authority.getAuthority(), Authority.Payment.getPaymentUri().getLastPathSegment(),
        new ConflictTable("payment_method"));
    matcher.a(Authority.getAuthority(), Authority.Menu2.getMenuUri().getLastPathSegment(),
        new ConflictTable("menu"));
    matcher.a(Authority.getAuthority(), Authority.Section.getSectionsUri().getLastPathSegment(),
        new ConflictTable("section"));
    // The # segment is the section row id, which SectionItemsQuery reads back with
    // ContentUris.parseId.
    matcher.a(Authority.getAuthority(), "section/#",
        new SectionItemsQuery());
    matcher.a(Authority.getAuthority(), Authority.MenuItem2.getItemsUri().getLastPathSegment(),
        new ItemTable());
    matcher.a(Authority.getAuthority(), "pinned",
        new PinnedItemsQuery());
    matcher.a(Authority.getAuthority(), Authority.MenuItem2.getOrderableUri().getLastPathSegment(),
        new SectionServerIdsQuery());
    matcher.a(Authority.getAuthority(), Authority.getClearUri().getLastPathSegment(),
        new com.stanfy.enroscar.b.a_2.a_3<DatabaseHelper>() {
          @Override
          public int a(final DatabaseHelper helper, final Uri uri,
                               final String selection,
                               final String[] selectionArgs) {
            final SQLiteDatabase db = helper.getWritableDatabase();
            int modifiedRows = 0;
            // The "1" where clause matches every row and makes SQLite report the deleted count,
            // which a null clause would not. Mapping and child tables are emptied before the menu,
            // payment and restaurant tables they point at.
            modifiedRows += db.delete("item_section_map",  "1", null);
            modifiedRows += db.delete("options",           "1", null);
            modifiedRows += db.delete("customizations",    "1", null);
            modifiedRows += db.delete("item",              "1", null);
            modifiedRows += db.delete("section",           "1", null);
            modifiedRows += db.delete("schedule",          "1", null);
            modifiedRows += db.delete("schedule_override", "1", null);
            modifiedRows += db.delete("menu",              "1", null);
            modifiedRows += db.delete("payment_method",    "1", null);
            modifiedRows += db.delete("restaurant",        "1", null);
            return modifiedRows;
          }
        });
    // Registered ahead of the plain customizations path, and matches a trailing item id.
    matcher.a(Authority.getAuthority(),
        Authority.MenuItemCustomization.getCustomizationsUri().getLastPathSegment() + "/#",
        new com.stanfy.enroscar.b.a_2.a_3<DatabaseHelper>() {
          @Override
          public Cursor a(final DatabaseHelper helper,
              final Uri uri, final String[] projection,
              final String selection, final String[] selectionArgs,
              final String sortOrder) {
            // For a URI ending in /42 with selection "add_value = 1", the where clause becomes
            // "menu_item_id=42 AND (add_value = 1)"; the parentheses keep an OR in the caller's
            // selection from escaping the item filter.
            final String menuItemSelection = "menu_item_id=" + ContentUris.parseId(uri);
            String sel = menuItemSelection;
            if (!TextUtils.isEmpty(selection)) {
              sel += " AND (" + selection + ")";
            }
            return helper.getWritableDatabase().query("customizations", projection,
                sel, null, null, null, null);
          }
        });
    // Without a trailing id the same table is served as a whole.
    matcher.a(Authority.getAuthority(), Authority.MenuItemCustomization.getCustomizationsUri().getLastPathSegment(),
        new ConflictTable("customizations"));
    matcher.a(Authority.getAuthority(), Authority.CustomizationOption.getOptionsUri().getLastPathSegment(),
        new ConflictTable("options"));
    matcher.a(Authority.getAuthority(), Authority.Schedule.getScheduleRawUri().getLastPathSegment(),
        new ConflictTable("schedule"));
    matcher.a(Authority.getAuthority(), Authority.ScheduleOverride.getScheduleOverrideUri().getLastPathSegment(),
        new ConflictTable("schedule_override"));
    // The schedule has two paths: the raw table for writes and this one for reading the
    // schedule_view relation.
    matcher.a(Authority.getAuthority(), Authority.Schedule.getScheduleUri().getLastPathSegment(),
        new ScheduleViewQuery());

  }

  /**
   * Prints the menu table, the raw schedule and the schedule view, each preceded by its title and
   * URI.
   */
  @Override
  public void dump(final FileDescriptor fd, final PrintWriter writer, final String[] args) {
    dumpTable("Menus",           Authority.Menu2.getMenuUri(),    writer);
    dumpTable("Schedule",        Authority.Schedule.getScheduleRawUri(), writer);
    dumpTable("Schedule View",   Authority.Schedule.getScheduleUri(),    writer);
  }

  private void dumpTable(final String title, final Uri uri, final PrintWriter writer) {
    writer.print(title);
    writer.print(" (");
    writer.print(uri);
    writer.println(")");
    // A null cursor means no handler produced a result for the URI, which is printed as NOT
    // HANDLED.
    final Cursor cursor = query(uri, null, null, null, null);
    if (cursor != null) {
      dumpCursor(cursor, writer);
      cursor.close();
    } else {
      writer.println("  NOT HANDLED");
    }
  }

  /**
   * Prints a tab-separated header, a dash rule, one line per row and a closing rule. It requires
   * at least one column, since the last column is read at index length - 1.
   */
  private static void dumpCursor(final Cursor cursor, final PrintWriter writer) {
    final String[] columns = cursor.getColumnNames();
    final int lengthWithoutLast = columns.length - 1;
    int lineLength = 0;
    for (int i = 0; i < lengthWithoutLast; i++) {
      dumpValue(columns[i], writer);
      // Each non-last column adds its name length plus 8 to the rule; for columns _id, name and
      // price the rule is (3+8) + (4+8) + 5 = 28 dashes.
      lineLength += columns[i].length() + 8;
    }
    writer.println(columns[lengthWithoutLast]);
    lineLength += columns[lengthWithoutLast].length();

    char[] lineChars = new char[lineLength];
    for (int i = lineChars.length - 1; i >= 0; i--) {
      lineChars[i] = '-';
    }
    writer.println(lineChars);

    while (cursor.moveToNext()) {
      for (int i = 0; i < lengthWithoutLast; i++) {
        dumpValue(cursor.getString(i), writer);
      }
      // The last column is printed without a trailing tab so each row ends at its final value.
      writer.println(cursor.getString(lengthWithoutLast));
    }
    writer.println(lineChars);
  }

  private static void dumpValue(final String value, final PrintWriter writer) {
    writer.print(value);
    // Values shorter than two characters get two spaces before the tab, so "7" prints as "7  "
    // plus a tab; a null prints as "null" without padding.
    if (value != null && value.length() < 2) {
      writer.print("  ");
    }
    writer.print('\t');
  }

  /** Maps a menu server identifier (the selection argument) to the server identifiers of the items
   * in its sections that are not view-only. */
  private static class SectionServerIdsQuery extends com.stanfy.enroscar.b.a_2.a_3<DatabaseHelper> {
    @Override
    public Cursor a(DatabaseHelper providerHelper, Uri uri, String[] projection, String selection,
                    String[] selectionArgs, String sortOrder) {
      // With no menu server id to bind, an empty cursor with the server id columns is returned
      // rather than running the join.
      if (selectionArgs == null || selectionArgs.length == 0) {
        return new MatrixCursor(Authority.MenuItem2.serverIdColumns);
      } else {
        final StringBuilder query = new StringBuilder();

        query.append("SELECT ").append(SqlUtil.qualify("item", "server_id"));

        query
            .append(" FROM item_section_map")
            .append(" INNER JOIN item")
            .append(" ON ").append(SqlUtil.qualify("item_section_map", "item_id"))
            .append(" = ").append(SqlUtil.qualify("item", "_id"))

            .append(" INNER JOIN section")
            .append(" ON ").append(SqlUtil.qualify("item_section_map", "section_id"))
            .append(" = ").append(SqlUtil.qualify("section", "_id"))

            .append(" INNER JOIN menu")
            .append(" ON ").append(SqlUtil.qualify("section", "menu_id"))
            .append(" = ").append(SqlUtil.qualify("menu", "_id"))
            .append(" WHERE ").append(SqlUtil.qualify("menu", "server_id"))
            .append(" = ? AND ")
            .append(SqlUtil.qualify("section", "view_only")).append(" = 0");

        final SQLiteDatabase db = providerHelper.getReadableDatabase();
        return db.rawQuery(query.toString(), selectionArgs);
      }
    }
  }

  /** Serves section content requests. Makes sure that only the visible, non-pinned items are returned.
   * Also adds the prices of "default" options of customizations with add behavior to the item price to
   * return the effective price. */
  private static class SectionItemsQuery extends com.stanfy.enroscar.b.a_2.a_3<DatabaseHelper> {
    @Override
    public Cursor a(final DatabaseHelper provider, final Uri uri,
                            final String[] projection, final String selection,
                            final String[] selectionArgs, final String sortOrder) {
      final long id        = ContentUris.parseId(uri);
      // A null projection falls back to the full item column set, so price_add is always added as
      // one extra final column.
      final String[] proj  = projection == null ? Authority.MenuItem2.columns : projection;
      final String[] proj2 = Arrays.copyOf(proj, proj.length + 1);
      // price_add is the item price plus the TOTAL of prices of options marked default in
      // customizations marked add_value for that item. TOTAL yields 0.0 when nothing matches, so
      // price_add equals the price then; for a price of 5 with default add options 1 and 0.5 it is
      // 6.5.
      proj2[proj2.length - 1] = "(" + SqlUtil.qualify("item", "price") + " +  (SELECT TOTAL("
          + SqlUtil.qualify("options", "price") + ") FROM options INNER JOIN customizations ON "
          + SqlUtil.qualify("options", "menu_item_customization_id")
          + " = " + SqlUtil.qualify("customizations", "_id")
          + " WHERE " + SqlUtil.qualify("options", "default_value") + " = 1"
          + " AND " + SqlUtil.qualify("customizations", "add_value") + " = 1"
          + " AND " + SqlUtil.qualify("customizations", "menu_item_id") + " = "
            + SqlUtil.qualify("item", "_id")
          + ")) AS price_add";

      final StringBuilder order = new StringBuilder();
      // Rows are ordered by the per-section order_number first, and the caller's sort order only
      // breaks ties.
      order.append("order_number").append(TextUtils.isEmpty(sortOrder)
          ? " ASC" : " ASC, " + sortOrder);

      final StringBuilder select = new StringBuilder();
      select
        .append("section_id = ").append(id)
        .append(" AND visible > 0")
        .append(" AND pinned = 0");

      // The caller's selection is wrapped in parentheses so it narrows, and cannot widen, the
      // section, visible and pinned filters.
      if (!TextUtils.isEmpty(selection)) {
        select.append(" AND (").append(selection).append(")");
      }

      final String query = SQLiteQueryBuilder.buildQueryString(false,
          "item INNER JOIN item_section_map ON _id=item_id", proj2, select.toString(), null, null,
          order.toString(), null);

      final SQLiteDatabase db = provider.getReadableDatabase();
      return db.rawQuery(query, selectionArgs);
    }
  }

  private static class ItemTable extends ConflictTable<DatabaseHelper> {
    public ItemTable() {
      super("item");
    }

    /**
     * After the inherited insert, the new item id is parsed from the returned URI and used to link
     * the item to sections.
     */
    @Override
    public Uri a(final DatabaseHelper helper, final Uri uri,
                        final ContentValues value) {
      Uri result = super.a(helper, uri, value);
      long itemId = ContentUris.parseId(result);

      // The optional sections parameter holds comma-separated section keys; ?sections=a,b adds two
      // item_section_map rows for the new item.
      final String sections = uri.getQueryParameter("sections");
      if (!TextUtils.isEmpty(sections)) {
        // The statement is compiled once and rebound for each key. A key that matches no section
        // makes the subquery give a NULL section_id.
        final SQLiteStatement stmt = helper.getWritableDatabase().compileStatement(
            "INSERT INTO item_section_map (item_id, section_id) VALUES (" + itemId
                + ", ( SELECT _id FROM section WHERE key = ?))");
        try {
          for (String section : sections.split(",")) {
            stmt.clearBindings();
            stmt.bindString(1, section);
            stmt.executeInsert();
          }
        } finally {
          // The statement is closed even if an insert throws; a failure while closing is only
          // logged so it cannot hide the result or the original error.
          try {
            IoUtils.close(stmt);
          } catch (IOException ioe) {
            Log.e("RoomServiceContent", "Failed to finalize SQL statement", ioe);
          }
        }
      }

      return result;
    }

    @Override
    public int a(final DatabaseHelper helper,
                       final Uri uri, final ContentValues values,
                       final String selection, final String[] selectionArgs) {
      // Values are copied so that removing order_number does not alter the caller's ContentValues.
      ContentValues itemValues = new ContentValues(values);
      int updated = 0;

      // Process order number specially
      if (itemValues.containsKey("order_number")) {
        ContentValues orderValues = new ContentValues();
        orderValues.put("order_number", itemValues.getAsLong("order_number"));
        // The same selection and arguments are applied to item_section_map, so they must name
        // columns that exist in that table as well.
        updated += helper.getWritableDatabase().update("item_section_map", orderValues, selection, selectionArgs);
        itemValues.remove("order_number");
      }

      // Update the item table when other fields are present
      if (itemValues.size() > 0) {
        updated += super.a(helper, uri, itemValues, selection, selectionArgs);
      }

      // The two counts are added, so a call that changes one mapping and one item returns 2.
      return updated;
    }

    @Override
    public Cursor a(DatabaseHelper providerHelper, Uri uri, String[] projection, String selection,
                                    String[] selectionArgs, String sortOrder) {
      // The location parameter is an item server id; the result gives one row per section holding
      // that item, with its menu and restaurant ids, ordered by menu and then per-section order.
      // Projection, selection and sort order are ignored here.
      final String query = uri.getQueryParameter("location");
      if (TextUtils.isEmpty(query)) {
        return super.a(providerHelper, uri, projection, selection, selectionArgs, sortOrder);
      } else {
        final StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
            .append(SqlUtil.qualify("item", "_id")).append(", ")
            .append(SqlUtil.qualify("item", "server_id")).append(", ")
            .append(SqlUtil.qualify("item_section_map", "section_id")).append(", ")
            .append(SqlUtil.qualify("section", "menu_id")).append(" AS menu_id, ")
            .append(SqlUtil.qualify("menu", "restaurant_id")).append(" AS restaurant_id");
        sql
            .append(" FROM item")
            .append(" INNER JOIN item_section_map")
            .append(" ON ").append(SqlUtil.qualify("item", "_id"))
            .append(" = ").append(SqlUtil.qualify("item_section_map", "item_id"))

            .append(" INNER JOIN section")
            .append(" ON ").append(SqlUtil.qualify("item_section_map", "section_id"))
            .append(" = ").append(SqlUtil.qualify("section", "_id"))

            .append(" INNER JOIN menu")
            .append(" ON ").append(SqlUtil.qualify("section", "menu_id"))
            .append(" = ").append(SqlUtil.qualify("menu", "_id"))

            .append(" WHERE ").append(SqlUtil.qualify("item", "server_id")).append(" = ?")
            .append(" ORDER BY ").append(SqlUtil.qualify("section", "menu_id"))
            .append(", ").append(SqlUtil.qualify("item_section_map", "order_number"))
            .append(" ASC");

          final SQLiteDatabase db = providerHelper.getReadableDatabase();
          return db.rawQuery(sql.toString(), new String[] { query });
      }
    }
  }

  /** Pinned items query. */
  private static class PinnedItemsQuery extends com.stanfy.enroscar.b.a_2.a_3<DatabaseHelper> {
    @Override
    public Cursor a(final DatabaseHelper helper, final Uri uri,
        final String[] projection, final String selection, final String[] selectionArgs,
        final String sortOrder) {
      final StringBuilder columns = new StringBuilder();
      // The projection must be non-null, since its columns are iterated to qualify each one with
      // the item table.
      for (String col : projection) {
        columns.append(SqlUtil.qualify("item", col));
        columns.append(", ");
      }

      final StringBuilder sql = new StringBuilder();
      // Each projected column is followed by ", ", which lets the fixed price_add of 0 and the
      // menu id follow directly; an empty projection gives only those two columns.
      sql.append("SELECT ").append(columns)
        .append(" 0 AS price_add, ")
        .append(SqlUtil.qualify("section", "menu_id"));

      // Here visible must equal 1, while the section query accepts any value above 0.
      sql
        .append(" FROM item")
        .append(" INNER JOIN item_section_map")
        .append(" ON ").append(SqlUtil.qualify("item", "_id"))
        .append(" = ").append(SqlUtil.qualify("item_section_map", "item_id"))

        .append(" INNER JOIN section")
        .append(" ON ").append(SqlUtil.qualify("item_section_map", "section_id"))
        .append(" = ").append(SqlUtil.qualify("section", "_id"))

        .append(" WHERE pinned = 1")
        .append(" AND visible = 1")
        .append(" ORDER BY ").append(SqlUtil.qualify("section", "menu_id"))
        .append(", ").append(SqlUtil.qualify("item_section_map", "order_number"))
        .append(" ASC");

        final SQLiteDatabase db = helper.getReadableDatabase();
        return db.rawQuery(sql.toString(), selectionArgs);
    }
  }

  /** Schedule view query. */
  private static class ScheduleViewQuery extends com.stanfy.enroscar.b.a_2.a_3<DatabaseHelper> {
    /**
     * Reads the schedule_view relation directly, passing projection, selection, arguments and sort
     * order through unchanged.
     */
    @Override
    public Cursor a(final DatabaseHelper providerHelper, final Uri uri,
        final String[] projection, final String selection, final String[] selectionArgs,
        final String sortOrder) {
      final SQLiteDatabase db = providerHelper.getWritableDatabase();
      return db.query("schedule_view", projection, selection, selectionArgs, null, null, sortOrder);
    }
  }

}
