// Stand-in for Realm's OsObject: creates rows.
package io.realm.internal;

/**
 * Row creation for model objects.
 */
public final class OsObject {

    private OsObject() {
    }

    /**
     * Adds a row holding each column's default (0 for a required integer, null for a nullable
     * column, "" for a required string) and returns its row key. Needs a write transaction.
     */
    public static long createRow(Table table) {
        return table.addRow();
    }
}
