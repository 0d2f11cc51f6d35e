// Stand-in for Realm's RealmFieldType: the column kinds the schema uses (a Long, a String or null).
package io.realm;

public enum RealmFieldType {
    INTEGER,
    STRING
}
