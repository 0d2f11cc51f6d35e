// Stand-in for Realm's RealmObject: the base class of stored models.
package unnamed;

/**
 * Base class of the stored model classes. An instance is unmanaged (plain fields) unless it is a
 * generated proxy bound to a row.
 */
public abstract class RealmObjectBase implements ManagedObject {
}
