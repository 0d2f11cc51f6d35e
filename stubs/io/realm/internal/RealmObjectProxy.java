// Stand-in for Realm's RealmObjectProxy: what every generated <Model>RealmProxy implements.
package io.realm.internal;

import io.realm.ProxyState;

public interface RealmObjectProxy {

    /** Binds to the row in BaseRealm.objectContext; the model constructor calls it. */
    void injectProxyState();

    ProxyState<?> getProxyState();
}
