// Stand-in for Realm's RealmObjectProxy: what every generated <Model>RealmProxy implements.
package unnamed;

public interface RealmProxy {

    /** Binds to the row in ObjectContextHolder.localContext; the model constructor calls it. */
    void injectProxyState();

    ProxyState<?> getProxyState();
}
