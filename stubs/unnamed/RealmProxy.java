// Stand-in for Realm's RealmObjectProxy: what every generated <Model>RealmProxy implements.
package unnamed;

/**
 * A managed object: its accessors read and write a row through its ProxyState.
 */
public interface RealmProxy extends ManagedObject {

    /**
     * Binds the object to the row named by ObjectContextHolder's thread-local context. The model's
     * constructor calls it.
     */
    void injectProxyState();

    ProxyState<?> getProxyState();
}
