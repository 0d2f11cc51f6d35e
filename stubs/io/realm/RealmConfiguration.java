// Stand-in for Realm's RealmConfiguration: which file in the app's files dir holds the database.
package io.realm;

import java.io.File;

/** A database file in the files dir that Realm.init(context) set. */
public final class RealmConfiguration {
    final File file;

    private RealmConfiguration(File file) {
        this.file = file;
    }

    /**
     * Builder: name(..) names the file; schemaVersion(..) and deleteRealmIfMigrationNeeded() are moot
     * (nothing to migrate).
     */
    public static final class Builder {
        private String fileName;

        public Builder name(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.filesDir, fileName));
        }
    }
}
