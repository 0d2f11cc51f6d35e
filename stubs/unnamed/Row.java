// Stand-in for Realm's Row (UncheckedRow): one row of a Table, by its row key.
package unnamed;

import io.realm.internal.Table;

/**
 * A row of a table. Reads throw once the row is deleted; writes also need a write transaction.
 */
public final class Row {
    private final Table table;
    private final long index;

    public Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public long getLong(long columnKey) {
        return table.getLong(columnKey, index);
    }

    public String getString(long columnKey) {
        return table.getString(columnKey, index);
    }

    public void set(long columnKey, long value) {
        table.setLong(columnKey, index, value, false);
    }

    public void set(long columnKey, String value) {
        table.setString(columnKey, index, value, false);
    }

    public void setNull(long columnKey) {
        table.setNull(columnKey, index, false);
    }

    /**
     * The row key: stable for the row's life and never reused by its table.
     */
    public long getIndex() {
        return index;
    }

    public Table getTable() {
        return table;
    }
}
