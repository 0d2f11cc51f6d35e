// Stand-in for Realm's RealmConfiguration: which file in the app's files dir holds the database.
package unnamed;

import java.io.File;

/** A database file in the files dir that DatabaseManager.a(context) set. */
public final class RealmConfiguration {
    final File file;

    private RealmConfiguration(File file) {
        this.file = file;
    }

    /** Builder: a(name) names the file; a(version) and a() are moot (nothing to migrate). */
    public static final class a {
        private String fileName;

        public a a(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public a a(long schemaVersion) {
            return this;
        }

        public a a() {
            return this;
        }

        public RealmConfiguration b() {
            return new RealmConfiguration(new File(DatabaseManager.filesDir, fileName));
        }
    }
}
