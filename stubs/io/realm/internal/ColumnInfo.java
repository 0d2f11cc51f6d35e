// Stand-in for Realm's ColumnInfo: base of the generated maps of field names to column keys.
package io.realm.internal;

public abstract class ColumnInfo {

    protected ColumnInfo(int columnCount) {
    }

    protected final long addColumnDetails(String field, OsObjectSchemaInfo schema) {
        return schema.getColumnKey(field);
    }

    /** Not called here; the generated subclasses override it. */
    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
