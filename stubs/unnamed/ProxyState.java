// Stand-in for Realm's ProxyState: the database and row a managed object is bound to.
package unnamed;

import java.util.List;

/**
 * Binding of one managed object. It is "under construction" until the proxy's constructor
 * finishes; setters called before then are default values.
 */
public final class ProxyState<E> {
    private DatabaseManager realm;
    private Row row;
    private boolean acceptDefaultValue;
    private List<String> excludeFields;
    private boolean underConstruction = true;

    /**
     * model is the proxy this state belongs to.
     */
    public ProxyState(E model) {
        if (model == null) {
            throw new IllegalArgumentException("A proxy state needs its object");
        }
    }

    public void set(DatabaseManager realm) {
        this.realm = realm;
    }

    public void set(Row row) {
        this.row = row;
    }

    /**
     * Whether setters run during construction write their value to the row.
     */
    public void set(boolean acceptDefaultValue) {
        this.acceptDefaultValue = acceptDefaultValue;
    }

    /**
     * Fields whose default values are not written during construction (kept, none are used).
     */
    public void set(List<String> excludeFields) {
        this.excludeFields = excludeFields;
    }

    public void setConstructionFinished() {
        underConstruction = false;
        excludeFields = null;
    }

    public boolean isUnderConstruction() {
        return underConstruction;
    }

    public boolean isAcceptDefaultValue() {
        return acceptDefaultValue;
    }

    public DatabaseManager getRealm() {
        return realm;
    }

    public Row getRow() {
        return row;
    }
}
