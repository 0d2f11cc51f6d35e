// Stand-in for Realm's BaseRealm.objectContext: the per-thread binding a proxy picks up while it
// is being constructed.
package unnamed;

import java.util.List;

/**
 * Holds, per thread, the row a proxy under construction binds to. The creator fills it before the
 * constructor runs and clears it afterwards.
 */
public final class ObjectContextHolder {

    /**
     * The context of the proxy being constructed on this thread, or null.
     */
    public static final ThreadLocal<Context> localContext = new ThreadLocal<>();

    private ObjectContextHolder() {
    }

    /**
     * What a new proxy binds to: database, row, column keys and default-value handling.
     */
    public static final class Context {
        private DatabaseManager realm;
        private Row row;
        private ColumnInfoBase columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void set(DatabaseManager realm, Row row, ColumnInfoBase columnInfo,
                        boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        public void clear() {
            set(null, null, null, false, null);
        }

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

        public List<String> getExcludeFields() {
            return excludeFields;
        }
    }
}
