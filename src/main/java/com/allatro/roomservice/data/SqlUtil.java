/*
 * Builds SQL text fragments for schedule_view: table-qualified columns, aliases, ifnull fallbacks
 * and SQLite weekday extraction.
 */
package com.allatro.roomservice.data;

final class SqlUtil {
    static String qualify(String table, String column) {
        return table + "." + column;
    }

    static String coalesceAs(String mainTable, String alternativeTable, String column) {
        final String alternative = qualify(alternativeTable, column);

        // Example: coalesceAs("a", "b", "x") gives ifnull(a.x,b.x) as x, which yields b.x only
        // when a.x is NULL.
        return "ifnull(" + qualify(mainTable, column) + "," + alternative + ") as " + column;
    }

    static String qualifyAs(String table, String column) {
        return qualify(table, column) + " as " + column;
    }

    static String weekday(String column) {
        return "strftime('%w', " + column + ")";
    }
}
