// Stand-in for Realm's Row (UncheckedRow): one row of a Table, by its row key.
package io.realm.internal;

public final class Row {
    private final Table table;
    private final long index;

    public Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public long getLong(long column) {
        return (Long) table.get(column, index);
    }

    public String getString(long column) {
        return (String) table.get(column, index);
    }

    /**
     * Writes straight to the in-memory table with no write-transaction check, unlike Realm, which
     * throws outside one.
     */
    public void set(long column, long value) {
        table.setLong(column, index, value, false);
    }

    public void set(long column, String value) {
        table.setString(column, index, value, false);
    }

    public void setNull(long column) {
        table.setNull(column, index, false);
    }

    public long getIndex() {
        return index;
    }

    public Table getTable() {
        return table;
    }
}
