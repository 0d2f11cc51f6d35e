// Stand-in for Realm's ColumnInfo: base of the generated classes that map field names to column
// keys.
package unnamed;

import io.realm.internal.OsObjectSchemaInfo;

/**
 * Column keys of one model class in an opened database. Subclasses look each key up with
 * addColumnDetails.
 */
public abstract class ColumnInfoBase {

    /**
     * columnCount is the number of columns the subclass registers (a sizing hint only).
     */
    protected ColumnInfoBase(int columnCount) {
        if (columnCount < 0) {
            throw new IllegalArgumentException("Negative column count " + columnCount);
        }
    }

    /**
     * The column key of a field. Throws IllegalArgumentException when the schema lacks it.
     */
    protected final long addColumnDetails(String columnName, OsObjectSchemaInfo objectSchemaInfo) {
        long key = objectSchemaInfo.getColumnKey(columnName);
        if (key < 0) {
            throw new IllegalArgumentException("Field '" + columnName + "' is not in class "
                    + objectSchemaInfo.getClassName());
        }
        return key;
    }

    /**
     * Copies every column key from src to dst.
     */
    protected abstract void copy(ColumnInfoBase src, ColumnInfoBase dst);
}
