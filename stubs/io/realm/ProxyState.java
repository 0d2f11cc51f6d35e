// Stand-in for Realm's ProxyState: the database and row a managed object is bound to.
package io.realm;

import io.realm.internal.Row;

import java.util.List;

/** Until the proxy's constructor finishes, its setters write defaults, if acceptDefaultValue. */
public final class ProxyState<E> {
    private Realm realm;
    private Row row;
    private boolean acceptDefaultValue;
    private boolean underConstruction = true;

    public ProxyState(E model) {
    }

    public void set(Realm realm) {
        this.realm = realm;
    }

    public void set(Row row) {
        this.row = row;
    }

    public void set(boolean acceptDefaultValue) {
        this.acceptDefaultValue = acceptDefaultValue;
    }

    /**
     * Ignored here; Realm keeps these to skip their defaults.
     */
    public void set(List<String> excludeFields) {
    }

    public void setConstructionFinished() {
        underConstruction = false;
    }

    public boolean isUnderConstruction() {
        return underConstruction;
    }

    public boolean isAcceptDefaultValue() {
        return acceptDefaultValue;
    }

    public Realm getRealm() {
        return realm;
    }

    public Row getRow() {
        return row;
    }
}
