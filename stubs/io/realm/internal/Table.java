// Stand-in for Realm's Table: the rows of one class, kept in memory by row key in insertion order.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** Row key to one value per column: a Long (new: 0) or a String (new: null). isDefault is moot. */
public final class Table {
    private static final List<Table> TABLES = new Vector<>();

    private final String name;
    private final OsObjectSchemaInfo schema;
    private final long nativePtr;
    private final Map<Long, Object[]> rows = new LinkedHashMap<>();
    private long nextKey;

    /** Realm makes one at a time. */
    public Table(String name, OsObjectSchemaInfo schema) {
        this.name = name;
        this.schema = schema;
        // The pointer is an index into TABLES here, whereas Realm's is a native address.
        nativePtr = TABLES.size();
        TABLES.add(this);
    }

    public String getName() {
        return name;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public long getColumnKey(String field) {
        return schema.getColumnKey(field);
    }

    synchronized long addRow() {
        Object[] values = new Object[schema.types.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = schema.types.get(i) == RealmFieldType.INTEGER ? 0L : null;
        }
        rows.put(nextKey, values);
        return nextKey++;
    }

    public synchronized Object get(long column, long row) {
        return rows.get(row)[(int) column];
    }

    public void setLong(long column, long row, long value, boolean isDefault) {
        set(column, row, value);
    }

    public void setString(long column, long row, String value, boolean isDefault) {
        set(column, row, value);
    }

    public void setNull(long column, long row, boolean isDefault) {
        set(column, row, null);
    }

    public static void nativeSetLong(long tablePtr, long column, long row, long value, boolean isDefault) {
        at(tablePtr).set(column, row, value);
    }

    public static void nativeSetString(long tablePtr, long column, long row, String value, boolean isDefault) {
        at(tablePtr).set(column, row, value);
    }

    public static void nativeSetNull(long tablePtr, long column, long row, boolean isDefault) {
        at(tablePtr).set(column, row, null);
    }

    public synchronized void remove(long row) {
        rows.remove(row);
    }

    /** A copy of the rows, to read through or save. */
    public synchronized Map<Long, Object[]> dump() {
        return new LinkedHashMap<>(rows);
    }

    /** Replaces the rows with those of a dump (integers as Long), or none. */
    public synchronized void load(Map<Long, Object[]> saved) {
        rows.clear();
        if (saved != null) {
            rows.putAll(saved);
            for (long key : saved.keySet()) {
                nextKey = Math.max(nextKey, key + 1);
            }
        }
    }

    private synchronized void set(long column, long row, Object value) {
        rows.get(row)[(int) column] = value;
    }

    private static Table at(long tablePtr) {
        return TABLES.get((int) tablePtr);
    }
}
