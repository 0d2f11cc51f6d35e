// Stand-in for Realm's RealmConfiguration: which file in the app's files dir a database lives in,
// its schema version and what to do when the saved schema differs.
package unnamed;

import java.io.File;

/**
 * An immutable database configuration, made with the builder a.
 */
public final class RealmConfiguration {

    /**
     * Builder. Needs DatabaseManager.a(context) first: the file goes in that context's files dir.
     * Defaults: file "default.realm", schema version 0, no deletion on schema change.
     */
    public static final class a {
        private final File directory;
        private String fileName = "default.realm";
        private long schemaVersion;
        private boolean deleteIfMigrationNeeded;

        public a() {
            directory = DatabaseManager.filesDir();
            if (directory == null) {
                throw new IllegalStateException("Call DatabaseManager.a(context) before building a configuration");
            }
        }

        /**
         * The file name, relative to the files dir.
         */
        public a a(String fileName) {
            if (fileName == null || fileName.isEmpty()) {
                throw new IllegalArgumentException("A file name is required");
            }
            this.fileName = fileName;
            return this;
        }

        /**
         * The schema version. Opening a file saved with another version needs a migration.
         */
        public a a(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Negative schema version " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        /**
         * Deletes the saved data instead of failing when a migration is needed (another schema
         * version, or changed columns).
         */
        public a a() {
            this.deleteIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration b() {
            return new RealmConfiguration(new File(directory, fileName), schemaVersion, deleteIfMigrationNeeded);
        }
    }

    private final File file;
    private final long schemaVersion;
    private final boolean deleteIfMigrationNeeded;

    private RealmConfiguration(File file, long schemaVersion, boolean deleteIfMigrationNeeded) {
        this.file = file.getAbsoluteFile();
        this.schemaVersion = schemaVersion;
        this.deleteIfMigrationNeeded = deleteIfMigrationNeeded;
    }

    File getFile() {
        return file;
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    boolean shouldDeleteIfMigrationNeeded() {
        return deleteIfMigrationNeeded;
    }
}
