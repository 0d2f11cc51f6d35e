// Stand-in for Realm's RealmQuery and RealmResults: a query's objects, a list each equalTo narrows.
package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Objects;

/** Proxies bound to rows, in insertion order unless sorted. */
public final class RealmResults<E> extends ArrayList<E> {

    /** Keeps the objects whose field equals value (an integer Number or a String). */
    public RealmResults<E> equalTo(String field, Object value) {
        Object wanted = value instanceof Number ? ((Number) value).longValue() : value;
        removeIf(item -> !Objects.equals(value(item, field), wanted));
        return this;
    }

    public RealmResults<E> findAll() {
        return this;
    }

    public E findFirst() {
        return isEmpty() ? null : get(0);
    }

    /** Deletes these objects' rows and empties the list. */
    public void deleteAllFromRealm() {
        // No write transaction is needed here, unlike Realm, which throws outside one.
        for (E item : this) {
            Row row = ((RealmObjectProxy) item).getProxyState().getRow();
            row.getTable().remove(row.getIndex());
        }
        clear();
    }

    /** A copy sorted by a field, largest first; ties keep their order. */
    public RealmResults<E> sort(String field, Sort order) {
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        sorted.sort((x, y) -> value(y, field).compareTo(value(x, field)));
        return sorted;
    }

    @SuppressWarnings("unchecked")
    private static Comparable<Object> value(Object item, String field) {
        Row row = ((RealmObjectProxy) item).getProxyState().getRow();
        Table table = row.getTable();
        return (Comparable<Object>) table.get(table.getColumnKey(field), row.getIndex());
    }
}
