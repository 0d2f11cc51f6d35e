// Stand-in for Realm's BaseRealm.objectContext: what a proxy binds to while being constructed.
package unnamed;

import java.util.List;

/** Set per thread by DatabaseManager around a proxy's constructor. */
public final class ObjectContextHolder {
    public static final ThreadLocal<Context> localContext = new ThreadLocal<>();

    /** The database, row and column keys of a new proxy, and whether its defaults are written. */
    public static final class Context {
        DatabaseManager realm;
        Row row;
        ColumnInfoBase columnInfo;
        boolean acceptDefaultValue;

        public DatabaseManager getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfoBase getColumnInfo() {
            return columnInfo;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        /** None: no field's default is skipped. */
        public List<String> getExcludeFields() {
            return null;
        }
    }
}
