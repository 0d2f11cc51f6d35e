// Stand-in for Realm's native Table: the rows of one model class, held in memory as arrays of
// column values keyed by a row key that is never reused. The database that owns the table saves it
// (toJson) and restores it (load); its "native pointer" is a handle for the static nativeSet* calls.
package io.realm.internal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The rows of one class. Every access locks the owner's lock, and every write first runs the
 * owner's write guard, which throws outside a write transaction. Rows keep insertion order.
 */
public final class Table {
    private static final AtomicLong NEXT_NATIVE_PTR = new AtomicLong(1);
    private static final Map<Long, Table> OPEN_TABLES = new ConcurrentHashMap<>();

    private final String name;
    private final OsObjectSchemaInfo schema;
    private final Object lock;
    private final Runnable writeGuard;
    private final long nativePtr;
    private final LinkedHashMap<Long, Object[]> rows = new LinkedHashMap<>();
    private long nextKey;
    private boolean closed;

    /**
     * An empty table with the columns of schema. lock guards every access; writeGuard runs
     * before every write.
     */
    public Table(String name, OsObjectSchemaInfo schema, Object lock, Runnable writeGuard) {
        this.name = name;
        this.schema = schema;
        this.lock = lock;
        this.writeGuard = writeGuard;
        this.nativePtr = NEXT_NATIVE_PTR.getAndIncrement();
        OPEN_TABLES.put(nativePtr, this);
    }

    /**
     * "class_" followed by the class's simple name.
     */
    public String getName() {
        return name;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    /**
     * The column of a field, or -1 when the class has no such field.
     */
    public long getColumnKey(String columnName) {
        return schema.getColumnKey(columnName);
    }

    long addRow() {
        synchronized (lock) {
            checkOpen();
            writeGuard.run();
            Object[] values = new Object[schema.size()];
            for (int i = 0; i < values.length; i++) {
                if (schema.isRequired(i)) {
                    values[i] = schema.type(i) == RealmFieldType.INTEGER ? (Object) 0L : "";
                }
            }
            long key = nextKey++;
            rows.put(key, values);
            return key;
        }
    }

    public long getLong(long columnKey, long rowKey) {
        synchronized (lock) {
            Object value = values(rowKey)[column(columnKey, RealmFieldType.INTEGER)];
            if (value == null) {
                throw new IllegalStateException("Field '" + schema.name((int) columnKey) + "' is null");
            }
            return (Long) value;
        }
    }

    public String getString(long columnKey, long rowKey) {
        synchronized (lock) {
            return (String) values(rowKey)[column(columnKey, RealmFieldType.STRING)];
        }
    }

    /**
     * isDefault (the value comes from a field initialiser) does not change what is stored.
     */
    public void setLong(long columnKey, long rowKey, long value, boolean isDefault) {
        synchronized (lock) {
            checkOpen();
            writeGuard.run();
            values(rowKey)[column(columnKey, RealmFieldType.INTEGER)] = value;
        }
    }

    /**
     * A null value is stored as setNull would.
     */
    public void setString(long columnKey, long rowKey, String value, boolean isDefault) {
        if (value == null) {
            setNull(columnKey, rowKey, isDefault);
            return;
        }
        synchronized (lock) {
            checkOpen();
            writeGuard.run();
            values(rowKey)[column(columnKey, RealmFieldType.STRING)] = value;
        }
    }

    /**
     * Throws IllegalArgumentException for a required column.
     */
    public void setNull(long columnKey, long rowKey, boolean isDefault) {
        synchronized (lock) {
            checkOpen();
            writeGuard.run();
            Object[] values = values(rowKey);
            int column = column(columnKey, null);
            if (schema.isRequired(column)) {
                throw new IllegalArgumentException("Field '" + schema.name(column) + "' is required and cannot be null");
            }
            values[column] = null;
        }
    }

    public static void nativeSetLong(long nativeTablePtr, long columnKey, long rowKey, long value, boolean isDefault) {
        byPointer(nativeTablePtr).setLong(columnKey, rowKey, value, isDefault);
    }

    public static void nativeSetString(long nativeTablePtr, long columnKey, long rowKey, String value, boolean isDefault) {
        byPointer(nativeTablePtr).setString(columnKey, rowKey, value, isDefault);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnKey, long rowKey, boolean isDefault) {
        byPointer(nativeTablePtr).setNull(columnKey, rowKey, isDefault);
    }

    public boolean hasRow(long rowKey) {
        synchronized (lock) {
            checkOpen();
            return rows.containsKey(rowKey);
        }
    }

    /**
     * Deletes a row. Objects bound to it throw from then on.
     */
    public void removeRow(long rowKey) {
        synchronized (lock) {
            checkOpen();
            writeGuard.run();
            values(rowKey);
            rows.remove(rowKey);
        }
    }

    /**
     * Keys of the rows, in insertion order, whose column columnKeys[i] equals values[i] for every
     * i. Integer columns take a Long, Integer, Short or Byte and compare as numbers; string
     * columns take a String and compare with equals; null matches null in a nullable column.
     */
    public List<Long> findRows(long[] columnKeys, Object[] values) {
        synchronized (lock) {
            checkOpen();
            int[] columns = new int[columnKeys.length];
            Object[] wanted = new Object[values.length];
            for (int i = 0; i < columnKeys.length; i++) {
                columns[i] = column(columnKeys[i], null);
                wanted[i] = queryValue(columns[i], values[i]);
            }
            List<Long> found = new ArrayList<>();
            for (Map.Entry<Long, Object[]> row : rows.entrySet()) {
                boolean match = true;
                for (int i = 0; i < columns.length && match; i++) {
                    Object stored = row.getValue()[columns[i]];
                    match = stored == null ? wanted[i] == null : stored.equals(wanted[i]);
                }
                if (match) {
                    found.add(row.getKey());
                }
            }
            return found;
        }
    }

    /**
     * The given row keys that still exist, sorted by one column: numbers by value, strings by
     * compareTo, null first when ascending and last when descending. Equal values keep their
     * order.
     */
    public List<Long> sortRows(Collection<Long> rowKeys, long columnKey, boolean descending) {
        synchronized (lock) {
            checkOpen();
            final int column = column(columnKey, null);
            final Map<Long, Object> sortValues = new HashMap<>();
            List<Long> sorted = new ArrayList<>();
            for (Long key : rowKeys) {
                Object[] values = rows.get(key);
                if (values != null) {
                    sortValues.put(key, values[column]);
                    sorted.add(key);
                }
            }
            Comparator<Long> ascending = new Comparator<Long>() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(Long a, Long b) {
                    Object x = sortValues.get(a);
                    Object y = sortValues.get(b);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : -1) : 1;
                    }
                    return ((Comparable) x).compareTo(y);
                }
            };
            sorted.sort(descending ? ascending.reversed() : ascending);
            return sorted;
        }
    }

    /**
     * The table as JSON: {"columns": [{"name", "type", "required"}...], "nextKey": n,
     * "rows": [[rowKey, value per column...]...]}.
     */
    public JsonObject toJson() {
        synchronized (lock) {
            checkOpen();
            JsonObject json = new JsonObject();
            JsonArray columns = new JsonArray();
            for (int i = 0; i < schema.size(); i++) {
                JsonObject column = new JsonObject();
                column.addProperty("name", schema.name(i));
                column.addProperty("type", schema.type(i).name());
                column.addProperty("required", schema.isRequired(i));
                columns.add(column);
            }
            json.add("columns", columns);
            json.addProperty("nextKey", nextKey);
            JsonArray rowArray = new JsonArray();
            for (Map.Entry<Long, Object[]> row : rows.entrySet()) {
                JsonArray cells = new JsonArray();
                cells.add(row.getKey());
                for (Object value : row.getValue()) {
                    if (value == null) {
                        cells.add(JsonNull.INSTANCE);
                    } else if (value instanceof Long) {
                        cells.add((Long) value);
                    } else {
                        cells.add((String) value);
                    }
                }
                rowArray.add(cells);
            }
            json.add("rows", rowArray);
            return json;
        }
    }

    /**
     * Replaces every row with those of a toJson result (columns matched by name), or empties the
     * table when state is null. Row keys are never handed out twice by one table.
     */
    public void load(JsonObject state) {
        synchronized (lock) {
            checkOpen();
            if (state == null) {
                rows.clear();
                return;
            }
            if (!matches(schema, state)) {
                throw new IllegalArgumentException("The saved columns of " + name + " differ from its schema");
            }
            JsonArray columns = state.getAsJsonArray("columns");
            int[] target = new int[columns.size()];
            for (int i = 0; i < target.length; i++) {
                target[i] = (int) schema.getColumnKey(columns.get(i).getAsJsonObject().get("name").getAsString());
            }
            LinkedHashMap<Long, Object[]> loaded = new LinkedHashMap<>();
            long next = Math.max(nextKey, state.get("nextKey").getAsLong());
            for (JsonElement element : state.getAsJsonArray("rows")) {
                JsonArray cells = element.getAsJsonArray();
                if (cells.size() != target.length + 1) {
                    throw new IllegalArgumentException("A saved row of " + name + " has " + cells.size() + " cells");
                }
                long key = cells.get(0).getAsLong();
                Object[] values = new Object[schema.size()];
                for (int i = 0; i < target.length; i++) {
                    int column = target[i];
                    JsonElement cell = cells.get(i + 1);
                    if (cell.isJsonNull()) {
                        if (schema.isRequired(column)) {
                            throw new IllegalArgumentException("Saved null in required field " + schema.name(column));
                        }
                    } else if (schema.type(column) == RealmFieldType.INTEGER) {
                        values[column] = cell.getAsLong();
                    } else {
                        values[column] = cell.getAsString();
                    }
                }
                loaded.put(key, values);
                next = Math.max(next, key + 1);
            }
            rows.clear();
            rows.putAll(loaded);
            nextKey = next;
        }
    }

    /**
     * Whether a toJson result has exactly the columns (name, type, required flag) of schema, in
     * any order.
     */
    public static boolean matches(OsObjectSchemaInfo schema, JsonObject state) {
        JsonArray columns = state.getAsJsonArray("columns");
        if (columns == null || columns.size() != schema.size()) {
            return false;
        }
        for (JsonElement element : columns) {
            JsonObject column = element.getAsJsonObject();
            long key = schema.getColumnKey(column.get("name").getAsString());
            if (key < 0
                    || !schema.type((int) key).name().equals(column.get("type").getAsString())
                    || schema.isRequired((int) key) != column.get("required").getAsBoolean()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops the table when its database is closed or re-targeted. Every later access throws.
     */
    public void close() {
        synchronized (lock) {
            closed = true;
            rows.clear();
            OPEN_TABLES.remove(nativePtr);
        }
    }

    private static Table byPointer(long nativeTablePtr) {
        Table table = OPEN_TABLES.get(nativeTablePtr);
        if (table == null) {
            throw new IllegalStateException("No open table at " + nativeTablePtr);
        }
        return table;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("The database holding " + name + " has been closed");
        }
    }

    private Object[] values(long rowKey) {
        checkOpen();
        Object[] values = rows.get(rowKey);
        if (values == null) {
            throw new IllegalStateException("Object is no longer valid: row " + rowKey + " of " + name + " was deleted");
        }
        return values;
    }

    /**
     * Checks a column key (and its type, unless type is null) and returns it as an index.
     */
    private int column(long columnKey, RealmFieldType type) {
        if (columnKey < 0 || columnKey >= schema.size()) {
            throw new IllegalArgumentException("No column " + columnKey + " in " + name);
        }
        int column = (int) columnKey;
        if (type != null && schema.type(column) != type) {
            throw new IllegalArgumentException("Field '" + schema.name(column) + "' is " + schema.type(column) + ", not " + type);
        }
        return column;
    }

    private Object queryValue(int column, Object value) {
        if (value == null) {
            if (schema.isRequired(column)) {
                throw new IllegalArgumentException("Field '" + schema.name(column) + "' is required and never null");
            }
            return null;
        }
        if (schema.type(column) == RealmFieldType.INTEGER
                && (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)) {
            return ((Number) value).longValue();
        }
        if (schema.type(column) == RealmFieldType.STRING && value instanceof String) {
            return value;
        }
        throw new IllegalArgumentException("Field '" + schema.name(column) + "' is " + schema.type(column)
                + " and cannot be compared with " + value.getClass().getSimpleName());
    }
}
