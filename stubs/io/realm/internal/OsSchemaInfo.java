// Stand-in for Realm's OsSchemaInfo: the schema a model's column keys are looked up in.
package io.realm.internal;

/** Holds the schema of the one model class being set up, the one any lookup names. */
public final class OsSchemaInfo {
    private final OsObjectSchemaInfo schema;

    public OsSchemaInfo(OsObjectSchemaInfo schema) {
        this.schema = schema;
    }

    /**
     * Ignores className, unlike Realm.
     */
    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        return schema;
    }
}
