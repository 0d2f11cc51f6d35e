// Stand-in for Realm's ColumnInfo: base of the generated maps of field names to column keys.
package unnamed;

import io.realm.internal.OsObjectSchemaInfo;

public abstract class ColumnInfoBase {

    protected ColumnInfoBase(int columnCount) {
    }

    protected final long addColumnDetails(String field, OsObjectSchemaInfo schema) {
        return schema.getColumnKey(field);
    }

    /** Not called here; the generated subclasses override it. */
    protected abstract void copy(ColumnInfoBase src, ColumnInfoBase dst);
}
