// Stand-in for Realm's OsObjectSchemaInfo: the persisted properties of one model class, in order.
// A property's column key is its position, which is also its column in the Table.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema of one model class: its name and the name, type and required flag of each persisted
 * property.
 */
public final class OsObjectSchemaInfo {

    /**
     * Collects the properties of one class in the order they are added.
     */
    public static final class Builder {
        private final String className;
        private final List<String> names;
        private final List<RealmFieldType> types;
        private final List<Boolean> required;

        /**
         * The two counts only size the lists; computed properties are not supported.
         */
        public Builder(String className, int persistedPropertyCount, int computedPropertyCount) {
            if (className == null || className.isEmpty()) {
                throw new IllegalArgumentException("A class name is required");
            }
            this.className = className;
            this.names = new ArrayList<>(persistedPropertyCount);
            this.types = new ArrayList<>(persistedPropertyCount);
            this.required = new ArrayList<>(persistedPropertyCount);
        }

        /**
         * Adds a column. Primary key and index flags are accepted and ignored: no caller sets them.
         * A required column can never hold null.
         */
        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey,
                                            boolean isIndexed, boolean isRequired) {
            if (name == null || type == null) {
                throw new IllegalArgumentException("A property needs a name and a type");
            }
            if (names.contains(name)) {
                throw new IllegalArgumentException("Property '" + name + "' is already defined in " + className);
            }
            names.add(name);
            types.add(type);
            required.add(isRequired);
            return this;
        }

        public OsObjectSchemaInfo build() {
            boolean[] flags = new boolean[required.size()];
            for (int i = 0; i < flags.length; i++) {
                flags[i] = required.get(i);
            }
            return new OsObjectSchemaInfo(className, names.toArray(new String[0]),
                    types.toArray(new RealmFieldType[0]), flags);
        }
    }

    private final String className;
    private final String[] names;
    private final RealmFieldType[] types;
    private final boolean[] required;

    private OsObjectSchemaInfo(String className, String[] names, RealmFieldType[] types, boolean[] required) {
        this.className = className;
        this.names = names;
        this.types = types;
        this.required = required;
    }

    public String getClassName() {
        return className;
    }

    /**
     * The column key of a property, or -1 when the class has no such property.
     */
    public long getColumnKey(String propertyName) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(propertyName)) {
                return i;
            }
        }
        return -1;
    }

    int size() {
        return names.length;
    }

    String name(int column) {
        return names[column];
    }

    RealmFieldType type(int column) {
        return types[column];
    }

    boolean isRequired(int column) {
        return required[column];
    }
}
