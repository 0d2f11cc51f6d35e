// Stand-in for Realm's RealmModel: the marker of classes a database can store.
package unnamed;

public interface ManagedObject {
}
