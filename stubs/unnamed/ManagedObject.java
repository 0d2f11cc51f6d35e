// Stand-in for Realm's RealmModel: the marker of classes a database can store.
package unnamed;

/**
 * Marks a class whose objects can be stored as rows.
 */
public interface ManagedObject {
}
