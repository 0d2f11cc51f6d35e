// Stand-in for Realm's RealmFieldType: the kinds of column a table holds (only the two the schema
// uses).
package io.realm;

/**
 * Column kinds: INTEGER columns hold a long, STRING columns hold a String.
 */
public enum RealmFieldType {
    INTEGER,
    STRING
}
