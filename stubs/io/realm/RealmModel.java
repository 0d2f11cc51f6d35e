// Stand-in for Realm's RealmModel: the marker of classes a database can store.
package io.realm;

public interface RealmModel {
}
