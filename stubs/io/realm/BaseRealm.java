// Stand-in for Realm's BaseRealm.objectContext: what a proxy binds to while being constructed.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

/** Set per thread by Realm around a proxy's constructor. */
public final class BaseRealm {
    public static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<>();

    /** The database, row and column keys of a new proxy, and whether its defaults are written. */
    public static final class RealmObjectContext {
        Realm realm;
        Row row;
        ColumnInfo columnInfo;
        boolean acceptDefaultValue;

        public Realm getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfo getColumnInfo() {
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
