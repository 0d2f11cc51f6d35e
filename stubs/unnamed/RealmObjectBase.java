// Stand-in for Realm's RealmObject: the base class of stored models.
package unnamed;

public abstract class RealmObjectBase implements ManagedObject {
}
