/*
 * Creates and maintains the SQLite schema for restaurant menu data: restaurants and their payment
 * methods, menus with weekly schedules and dated overrides, sections, items linked to sections
 * through a mapping table, and item customizations with their options. SQLiteOpenHelper calls
 * onCreate for a new database, onUpgrade when the stored version is lower than the one passed
 * here, and onDowngrade when it is higher. Upgrades from the versions listed in onUpgrade alter
 * tables in place. Any other older version, and every downgrade, drops every table and the view
 * and rebuilds them through onCreate, so all stored rows are lost.
 */
package com.allatro.roomservice.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Uses the default database file name; the two-argument form opens another file with the
        // same schema.
        this(context, "room-service.db");
    }

    public DatabaseHelper(Context context, String name) {
        // Null selects the default cursor factory. Raising the version number makes onUpgrade run
        // on databases with a lower stored version, and a stored version with no case there gets a
        // full rebuild.
        super(context, name, null, 2017112901);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite has no boolean type, so the flag columns here, such as the is_*_percent and
        // view_only columns, are INTEGERs that default to 0.
        db.execSQL("CREATE TABLE restaurant (_id INTEGER PRIMARY KEY, " +
                "image_menu INTEGER DEFAULT 0, " +
                "name TEXT, " +
                "description TEXT, " +
                "image TEXT, " +
                "server_id TEXT, " +
                "delivery_charge REAL DEFAULT 0, " +
                "is_delivery_charge_percent INTEGER DEFAULT 0, " +
                "service_charge REAL DEFAULT 0, " +
                "is_service_charge_percent INTEGER DEFAULT 0, " +
                "affiliate_charge REAL DEFAULT 0, " +
                "is_affiliate_charge_percent INTEGER DEFAULT 0, " +
                "currency TEXT, " +
                "landscape_background TEXT, " +
                "portrait_background TEXT, " +
                "view_only INTEGER DEFAULT 0, " +
                "is_generic INTEGER DEFAULT 0, " +
                "fixed_order INTEGER DEFAULT 0, " +
                "min_order_amt INTEGER DEFAULT 0, " +
                "sales_tax REAL DEFAULT 0 )");

        // Rows have no primary key and reach their restaurant only through restaurant_id, with no
        // foreign key constraint.
        db.execSQL("CREATE TABLE payment_method (restaurant_id INTEGER, " +
                "value TEXT, " +
                "label TEXT )");

        db.execSQL("CREATE TABLE menu (_id INTEGER PRIMARY KEY, " +
                "restaurant_id INTEGER, " +
                "name TEXT, " +
                "description TEXT, " +
                "server_id TEXT, " +
                "hours_label TEXT, " +
                "start_date INTEGER NOT NULL, " +
                "end_date INTEGER NOT NULL, " +
                "view_only INTEGER DEFAULT 0, " +
                "sales_tax REAL DEFAULT 0 )");
        // A second menu with an existing server_id breaks this unique index, and the insert fails
        // unless a conflict algorithm is given. SQLite treats NULLs as distinct here, so many rows
        // may lack a server_id.
        db.execSQL("CREATE UNIQUE INDEX menu_server_id ON menu(server_id)");

        db.execSQL("CREATE TABLE section (_id INTEGER PRIMARY KEY, " +
                "menu_id INTEGER, " +
                "display_name TEXT, " +
                "description TEXT, " +
                "key TEXT, " +
                "order_number INTEGER DEFAULT 0, " +
                "view_only INTEGER DEFAULT 0 )");

        db.execSQL("CREATE TABLE item (_id INTEGER PRIMARY KEY, " +
                "name TEXT, " +
                "description TEXT, " +
                "price REAL DEFAULT 0," +
                "image TEXT, " +
                "server_id TEXT, " +
                "warning TEXT, " +
                "pinned INTEGER DEFAULT 0, " +
                "hide_price INTEGER DEFAULT 0, " +
                "visible INTEGER DEFAULT 1 )");
        // Same uniqueness rule as menu_server_id, applied to items.
        db.execSQL("CREATE UNIQUE INDEX item_server_id ON item(server_id)");

        // Many-to-many link with no key. order_number positions an item within one section, so the
        // same item can sit in several sections at different positions.
        db.execSQL("CREATE TABLE item_section_map (item_id INTEGER, " +
                "section_id INTEGER, " +
                "order_number INTEGER DEFAULT 0)");

        // Rows point at their item through menu_item_id, and options point back here through
        // menu_item_customization_id.
        db.execSQL("CREATE TABLE customizations (_id INTEGER PRIMARY KEY, " +
                "menu_item_id INTEGER, " +
                "limit_variants INTEGER, " +
                "add_value INTEGER DEFAULT 0, " +
                "name TEXT, " +
                "select_type TEXT, " +
                "description TEXT, " +
                "server_id TEXT, " +
                "visible INTEGER DEFAULT 1, " +
                "modifier INTEGER DEFAULT 0 )");

        db.execSQL("CREATE TABLE options (_id INTEGER PRIMARY KEY, " +
                "menu_item_customization_id INTEGER, " +
                "server_id TEXT, " +
                "default_value INTEGER DEFAULT 0, " +
                "price REAL DEFAULT 0," +
                "name TEXT, " +
                "description TEXT, " +
                "visible INTEGER DEFAULT 1 )");

        // schedule_view compares day with strftime('%w'), which numbers Sunday 0 through Saturday
        // 6.
        db.execSQL("CREATE TABLE schedule (menu_id INTEGER, " +
                "day INTEGER, " +
                "immediate_option INTEGER, " +
                "interval INTEGER, " +
                "start_time TEXT, " +
                "stop_time TEXT )");

        // In schedule_view an override matches only when its TEXT date equals strftime('%Y-%m-%d')
        // of today or tomorrow. SQLite's 'now' is UTC, so those are UTC dates. Where no override
        // matches, ifnull keeps the weekly value.
        db.execSQL("CREATE TABLE schedule_override (menu_id INTEGER, " +
                "date TEXT, " +
                "immediate_option INTEGER, " +
                "interval INTEGER, " +
                "start_time TEXT, " +
                "stop_time TEXT )");

        // weekly schedule, with values replaced by overrides dated today or tomorrow for the same weekday
        db.execSQL("CREATE VIEW schedule_view AS SELECT " +
                SqlUtil.qualifyAs("schedule", "menu_id") +
                "," + SqlUtil.qualifyAs("schedule", "day") +
                "," + SqlUtil.coalesceAs("schedule_override", "schedule", "start_time") +
                "," + SqlUtil.coalesceAs("schedule_override", "schedule", "stop_time") +
                "," + SqlUtil.coalesceAs("schedule_override", "schedule", "interval") +
                "," + SqlUtil.coalesceAs("schedule_override", "schedule", "immediate_option") +
                " FROM " + "schedule" +
                " LEFT JOIN " + "schedule_override" + " ON " +
                SqlUtil.qualify("schedule", "menu_id") + "=" + SqlUtil.qualify("schedule_override", "menu_id") +
                " AND (" + SqlUtil.qualify("schedule_override", "date") + "=strftime('%Y-%m-%d', 'now')" +
                " OR " + SqlUtil.qualify("schedule_override", "date") + "=strftime('%Y-%m-%d', 'now', '+1 days')" +
                " ) AND " + SqlUtil.qualify("schedule", "day") + "=" +
                SqlUtil.weekday(SqlUtil.qualify("schedule_override", "date")));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // each known version falls through to the steps of the later ones
        switch (oldVersion) {
            // Falls through, so this version also gets the next case's columns and the ALTER after
            // the switch.
            case 2017051801:
                db.execSQL("ALTER TABLE restaurant ADD COLUMN min_order_amt INTEGER DEFAULT 0;");

            case 2017072601:
                db.execSQL("ALTER TABLE restaurant ADD COLUMN sales_tax REAL DEFAULT 0;");
                db.execSQL("ALTER TABLE menu ADD COLUMN sales_tax REAL DEFAULT 0;");

            // break leaves the switch without rebuilding, so this version and the ones above still
            // reach the ALTER after it.
            case 2017110101:
                break;

            // Any unlisted older version is rebuilt. return skips the ALTER below, because
            // onCreate already creates the modifier column.
            default:
                dropAndRecreate(db);
                return;
        }

        // Runs for every version listed in the switch. Existing customization rows take this
        // column default.
        db.execSQL("ALTER TABLE customizations ADD COLUMN modifier INTEGER DEFAULT 1;");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces the helper's default of throwing on downgrade. A database with
        // a higher stored version is wiped and rebuilt instead of failing to open.
        dropAndRecreate(db);
    }

    private void dropAndRecreate(SQLiteDatabase db) {
        // The view is dropped first because it reads the schedule tables. IF EXISTS lets this run
        // even when only part of the schema is present.
        db.execSQL("DROP VIEW IF EXISTS ".concat("schedule_view"));
        db.execSQL("DROP TABLE IF EXISTS ".concat("item"));
        db.execSQL("DROP TABLE IF EXISTS ".concat("section"));
        db.execSQL("DROP TABLE IF EXISTS ".concat("schedule"));
        db.execSQL("DROP TABLE IF EXISTS ".concat("schedule_override"));
        db.execSQL("DROP TABLE IF EXISTS ".concat("menu"));
        db.execSQL("DROP TABLE IF EXISTS ".concat("payment_method"));
        db.execSQL("DROP TABLE IF EXISTS ".concat("restaurant"));
        db.execSQL("DROP TABLE IF EXISTS ".concat("item_section_map"));
        db.execSQL("DROP TABLE IF EXISTS ".concat("customizations"));
        db.execSQL("DROP TABLE IF EXISTS ".concat("options"));

        // Must come after the drops: onCreate uses plain CREATE TABLE, which fails if a table
        // still exists.
        onCreate(db);
    }

}
