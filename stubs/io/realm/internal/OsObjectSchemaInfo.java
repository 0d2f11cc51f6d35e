// Stand-in for Realm's OsObjectSchemaInfo: one model class's fields; a column key is a position.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

public final class OsObjectSchemaInfo {
    final List<String> names = new ArrayList<>();
    final List<RealmFieldType> types = new ArrayList<>();

    /** The column key of a field, or -1. */
    public long getColumnKey(String name) {
        return names.indexOf(name);
    }

    /** Collects the fields in order. The counts and flags need no enforcing. */
    public static final class Builder {
        private final OsObjectSchemaInfo info = new OsObjectSchemaInfo();

        public Builder(String className, int persistedCount, int computedCount) {
        }

        public void addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey,
                                         boolean isIndexed, boolean isRequired) {
            info.names.add(name);
            info.types.add(type);
        }

        public OsObjectSchemaInfo build() {
            return info;
        }
    }
}
