// Stand-in for Realm's RealmResults: the objects a query found, as a read-only List.
package unnamed;

import io.realm.internal.Table;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

/**
 * Query results: managed objects bound to the matching rows, in table order unless sorted. The
 * list is a snapshot taken when the query ran; add and remove are not supported.
 */
public final class HistoryVoList<E> extends AbstractList<E> implements RandomAccess {
    private final DatabaseManager realm;
    private final Table table;
    private final List<Long> rowKeys;
    private final List<E> items;

    HistoryVoList(DatabaseManager realm, Table table, List<Long> rowKeys, List<E> items) {
        this.realm = realm;
        this.table = table;
        this.rowKeys = new ArrayList<>(rowKeys);
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        synchronized (realm) {
            return items.get(index);
        }
    }

    @Override
    public int size() {
        synchronized (realm) {
            return items.size();
        }
    }

    /**
     * Deletes every row in the list from its table and empties the list. Needs a write
     * transaction. Returns whether any row was deleted.
     */
    public boolean delete() {
        synchronized (realm) {
            realm.checkIfValid();
            realm.checkInTransaction();
            boolean deleted = false;
            for (Long key : rowKeys) {
                if (table.hasRow(key)) {
                    table.removeRow(key);
                    deleted = true;
                }
            }
            rowKeys.clear();
            items.clear();
            return deleted;
        }
    }

    /**
     * A new list of the same objects sorted by a field (rows deleted meanwhile are left out).
     * Numbers sort by value and strings by compareTo; equal values keep their order.
     */
    public HistoryVoList<E> orderBy(String field, SortOrder order) {
        if (field == null || order == null) {
            throw new IllegalArgumentException("orderBy needs a field and an order");
        }
        synchronized (realm) {
            realm.checkIfValid();
            long column = table.getColumnKey(field);
            if (column < 0) {
                throw new IllegalArgumentException("No field '" + field + "' in " + table.getName());
            }
            Map<Long, E> byKey = new HashMap<>();
            for (int i = 0; i < rowKeys.size(); i++) {
                byKey.put(rowKeys.get(i), items.get(i));
            }
            List<Long> sorted = table.sortRows(rowKeys, column, order == SortOrder.DESCENDING);
            List<E> sortedItems = new ArrayList<>(sorted.size());
            for (Long key : sorted) {
                sortedItems.add(byKey.get(key));
            }
            return new HistoryVoList<>(realm, table, sorted, sortedItems);
        }
    }
}
