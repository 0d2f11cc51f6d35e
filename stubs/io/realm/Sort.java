// Stand-in for Realm's Sort: the direction of RealmResults.sort.
package io.realm;

/** The app only sorts newest first. */
public enum Sort {
    DESCENDING
}
