// Stand-in for Realm's OsObject: creates rows.
package io.realm.internal;

public final class OsObject {

    /** Adds an empty row and returns its row key. */
    public static long createRow(Table table) {
        return table.addRow();
    }
}
