// Stand-in for Realm (the database object), whose native library does not load here. One
// database at a time, kept in memory as Tables and saved as JSON to the configuration's file at
// every commit; opening a configuration reads that file back. Model classes are found through
// their generated proxy, io.realm.<SimpleName>RealmProxy.
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The database singleton. a(context) names the files dir, b(config) opens a file in it (again
 * re-targets). Reads see the data at once; writes need a write transaction (beginTransaction ..
 * commit, or execute), which one thread at a time holds; commit saves the file.
 */
public final class DatabaseManager {

    /**
     * A body of work run inside a write transaction by DatabaseManager.execute.
     */
    public interface Transaction {
        void execute(DatabaseManager databaseManager);
    }

    /**
     * The column keys of the model classes in the open database.
     */
    public final class Schema {
        private Schema() {
        }

        public ColumnInfoBase getColumnInfo(Class<?> clazz) {
            synchronized (DatabaseManager.this) {
                checkIfValid();
                return model(clazz).columnInfo;
            }
        }
    }

    /**
     * A query on one model class. Each where adds a condition (all must hold) and returns this
     * query; build or findFirst runs it.
     */
    public static final class Query<E> {
        private final DatabaseManager realm;
        private final Model model;
        private final List<Long> columns = new ArrayList<>();
        private final List<Object> values = new ArrayList<>();

        private Query(DatabaseManager realm, Model model) {
            this.realm = realm;
            this.model = model;
        }

        /**
         * Keeps the rows whose field equals value: Long, Integer, Short or Byte for an integer
         * field (compared as numbers), a String for a string field, or null for a nullable field.
         */
        public Query<E> where(String field, Object value) {
            long column = field == null ? -1 : model.table.getColumnKey(field);
            if (column < 0) {
                throw new IllegalArgumentException("No field '" + field + "' in " + model.className);
            }
            columns.add(column);
            values.add(value);
            return this;
        }

        /**
         * Every matching object, in insertion order.
         */
        public HistoryVoList<E> build() {
            synchronized (realm) {
                List<Long> keys = find();
                List<E> items = new ArrayList<>(keys.size());
                for (Long key : keys) {
                    items.add(this.<E>proxy(key));
                }
                return new HistoryVoList<>(realm, model.table, keys, items);
            }
        }

        /**
         * The first matching object in insertion order, or null.
         */
        public E findFirst() {
            synchronized (realm) {
                List<Long> keys = find();
                return keys.isEmpty() ? null : this.<E>proxy(keys.get(0));
            }
        }

        private List<Long> find() {
            realm.checkIfValid();
            long[] keys = new long[columns.size()];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = columns.get(i);
            }
            return model.table.findRows(keys, values.toArray());
        }

        @SuppressWarnings("unchecked")
        private <T> T proxy(long rowKey) {
            return (T) realm.newProxy(model, rowKey, false);
        }
    }

    /**
     * One model class in the open database: its proxy, table and column keys.
     */
    private static final class Model {
        final String className;
        final Constructor<?> constructor;
        final Method insert;
        final OsObjectSchemaInfo schemaInfo;
        final Table table;
        ColumnInfoBase columnInfo;

        Model(String className, Constructor<?> constructor, Method insert, OsObjectSchemaInfo schemaInfo, Table table) {
            this.className = className;
            this.constructor = constructor;
            this.insert = insert;
            this.schemaInfo = schemaInfo;
            this.table = table;
        }
    }

    /**
     * What a resolved proxy class offers before its table exists.
     */
    private static final class ProxyInfo {
        final Class<?> modelClass;
        final String className;
        final Constructor<?> constructor;
        final Method insert;
        final Method createColumnInfo;
        final OsObjectSchemaInfo schemaInfo;

        ProxyInfo(Class<?> proxyClass) throws ReflectiveOperationException {
            modelClass = proxyClass.getSuperclass();
            className = (String) proxyClass.getMethod("getSimpleClassName").invoke(null);
            schemaInfo = (OsObjectSchemaInfo) proxyClass.getMethod("getExpectedObjectSchemaInfo").invoke(null);
            createColumnInfo = proxyClass.getMethod("createColumnInfo", OsSchemaInfo.class);
            insert = proxyClass.getMethod("insert", DatabaseManager.class, modelClass, Map.class);
            constructor = proxyClass.getDeclaredConstructor();
            constructor.setAccessible(true);
        }
    }

    /**
     * The open file: its models and the last committed state of every table (including tables of
     * classes not resolved, which are saved back unchanged).
     */
    private static final class Store {
        final File file;
        final String path;
        RealmConfiguration config;
        final Map<Class<?>, Model> models = new LinkedHashMap<>();
        Map<String, JsonObject> committed = new LinkedHashMap<>();

        Store(File file) {
            this.file = file;
            this.path = file.getAbsolutePath();
        }

        void close() {
            for (Model model : models.values()) {
                model.table.close();
            }
        }
    }

    private static final String FORMAT = "table-store-json/1";
    private static final String TABLE_PREFIX = "class_";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DatabaseManager INSTANCE = new DatabaseManager();
    private static volatile File filesDir;

    private final Object writeMonitor = new Object();
    private volatile Thread writer;
    private final Runnable writeGuard = new Runnable() {
        @Override
        public void run() {
            checkInTransaction();
        }
    };
    private final Schema schema = new Schema();
    private Store store;

    private DatabaseManager() {
    }

    /**
     * Initialises with the app's context: configurations built afterwards put their file in its
     * files dir.
     */
    public static synchronized void a(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("A context is required");
        }
        File dir = context.getFilesDir();
        if (dir == null) {
            throw new IllegalStateException("The context has no files dir");
        }
        filesDir = dir;
    }

    /**
     * Makes config the default and opens its file, reading back what was saved there. An open
     * database on another file is closed first (its objects become invalid); the same file is
     * re-read into the open tables. Waits for a write transaction on another thread to end.
     */
    public static void b(RealmConfiguration config) {
        if (config == null) {
            throw new IllegalArgumentException("A configuration is required");
        }
        INSTANCE.open(config);
    }

    /**
     * The singleton. Its methods throw IllegalStateException until b(config) has opened a file.
     */
    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    static File filesDir() {
        return filesDir;
    }

    /**
     * Throws IllegalStateException when no database is open.
     */
    public synchronized void checkIfValid() {
        if (store == null) {
            throw new IllegalStateException("No database is open: call DatabaseManager.b(config) first");
        }
    }

    /**
     * The absolute path of the open file, or null when none is open.
     */
    public synchronized String getPath() {
        return store == null ? null : store.path;
    }

    public synchronized Table getTable(Class<?> clazz) {
        checkIfValid();
        return model(clazz).table;
    }

    public Schema getSchema() {
        return schema;
    }

    /**
     * Runs transaction inside a write transaction and commits it; if it throws, its changes are
     * rolled back and the exception is rethrown.
     */
    public void execute(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("A transaction is required");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (writer == Thread.currentThread()) {
                cancelTransaction();
            }
            throw e;
        }
        if (writer == Thread.currentThread()) {
            commit();
        }
    }

    /**
     * Starts a write transaction, waiting while another thread holds one (a transaction left open
     * by a thread that has died is rolled back). Throws when this thread already holds one.
     */
    public void beginTransaction() {
        if (writer == Thread.currentThread()) {
            throw new IllegalStateException("This thread is already in a write transaction");
        }
        boolean abandoned = acquireWriter();
        try {
            synchronized (this) {
                if (abandoned) {
                    rollback();
                }
                checkIfValid();
            }
        } catch (RuntimeException e) {
            releaseWriter();
            throw e;
        }
    }

    /**
     * Ends this thread's write transaction and saves the database to its file.
     */
    public void commit() {
        checkInTransaction();
        try {
            synchronized (this) {
                checkIfValid();
                persist();
            }
        } finally {
            releaseWriter();
        }
    }

    /**
     * Adds an unmanaged object as a new row (all its fields copied). An object already managed by
     * this database is left as it is. Needs a write transaction.
     */
    public synchronized void save(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be saved");
        }
        checkIfValid();
        checkInTransaction();
        Model model = model(object.getClass());
        invoke(model.insert, null, this, object, new HashMap<ManagedObject, Long>());
    }

    /**
     * Adds a row with default values and returns the managed object bound to it. Needs a write
     * transaction.
     */
    public synchronized <E> E create(Class<E> clazz) {
        checkIfValid();
        checkInTransaction();
        Model model = model(clazz);
        long rowKey = OsObject.createRow(model.table);
        return clazz.cast(newProxy(model, rowKey, true));
    }

    /**
     * A query on every object of clazz.
     */
    public synchronized <E> Query<E> query(Class<E> clazz) {
        checkIfValid();
        return new Query<>(this, model(clazz));
    }

    void checkInTransaction() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
        }
    }

    /**
     * Ends this thread's write transaction, putting every table back to its last committed state.
     */
    private void cancelTransaction() {
        try {
            synchronized (this) {
                rollback();
            }
        } finally {
            releaseWriter();
        }
    }

    /**
     * Puts every table back to its last committed state.
     */
    private void rollback() {
        if (store != null) {
            for (Model model : store.models.values()) {
                model.table.load(store.committed.get(model.table.getName()));
            }
        }
    }

    /**
     * Takes the write lock, waiting while a live thread holds it. Returns true when it was taken
     * from a thread that died inside a transaction.
     */
    private boolean acquireWriter() {
        boolean interrupted = false;
        boolean abandoned;
        synchronized (writeMonitor) {
            while (writer != null && writer.isAlive()) {
                try {
                    writeMonitor.wait(100);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            abandoned = writer != null;
            writer = Thread.currentThread();
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return abandoned;
    }

    private void releaseWriter() {
        synchronized (writeMonitor) {
            writer = null;
            writeMonitor.notifyAll();
        }
    }

    /**
     * Opens under the write lock. A transaction this thread left open (an exception between
     * beginTransaction and commit) is rolled back first, as closing a database does.
     */
    private void open(RealmConfiguration config) {
        if (writer != Thread.currentThread()) {
            acquireWriter();
        }
        try {
            synchronized (this) {
                rollback();
                openLocked(config);
            }
        } finally {
            releaseWriter();
        }
    }

    private void openLocked(RealmConfiguration config) {
        File file = config.getFile();
        String path = file.getAbsolutePath();
        boolean rewrite = !file.isFile() || file.length() == 0;
        Map<String, JsonObject> saved = new LinkedHashMap<>();
        boolean migrationNeeded = false;
        String reason = null;
        if (!rewrite) {
            JsonObject root = readRoot(file);
            for (Map.Entry<String, JsonElement> table : root.getAsJsonObject("tables").entrySet()) {
                saved.put(table.getKey(), table.getValue().getAsJsonObject());
            }
            long savedVersion = root.get("schemaVersion").getAsLong();
            if (savedVersion != config.getSchemaVersion()) {
                migrationNeeded = true;
                reason = "schema version " + savedVersion + " on file, " + config.getSchemaVersion() + " configured";
            }
        }
        Map<String, ProxyInfo> resolved = new LinkedHashMap<>();
        for (Map.Entry<String, JsonObject> table : saved.entrySet()) {
            ProxyInfo info = resolve(table.getKey());
            if (info != null) {
                resolved.put(table.getKey(), info);
                if (!Table.matches(info.schemaInfo, table.getValue())) {
                    migrationNeeded = true;
                    reason = "the fields of " + info.className + " changed";
                }
            }
        }
        if (migrationNeeded) {
            if (!config.shouldDeleteIfMigrationNeeded()) {
                throw new IllegalStateException("Migration is required for " + path + ": " + reason);
            }
            saved.clear();
            resolved.clear();
            rewrite = true;
        }

        if (store == null || !store.path.equals(path)) {
            if (store != null) {
                store.close();
            }
            store = new Store(file);
        }
        store.config = config;
        store.committed = saved;
        for (Model model : store.models.values()) {
            model.table.load(saved.get(model.table.getName()));
        }
        for (ProxyInfo info : resolved.values()) {
            if (!store.models.containsKey(info.modelClass)) {
                register(info);
            }
        }
        if (rewrite) {
            persist();
        }
    }

    /**
     * The model of a class (a proxy class counts as its model), registering it on first use.
     */
    private Model model(Class<?> clazz) {
        if (RealmProxy.class.isAssignableFrom(clazz)) {
            clazz = clazz.getSuperclass();
        }
        Model model = store.models.get(clazz);
        if (model != null) {
            return model;
        }
        ProxyInfo info = resolve(TABLE_PREFIX + clazz.getSimpleName());
        if (info == null || info.modelClass != clazz) {
            throw new IllegalArgumentException(clazz.getName() + " is not a stored model class");
        }
        return register(info);
    }

    private Model register(ProxyInfo info) {
        Table table = new Table(TABLE_PREFIX + info.className, info.schemaInfo, this, writeGuard);
        Model model = new Model(info.className, info.constructor, info.insert, info.schemaInfo, table);
        JsonObject saved = store.committed.get(table.getName());
        if (saved != null) {
            if (!Table.matches(info.schemaInfo, saved)) {
                table.close();
                throw new IllegalStateException("Migration is required for " + store.path + ": the fields of "
                        + info.className + " changed");
            }
            table.load(saved);
        }
        store.models.put(info.modelClass, model);
        List<OsObjectSchemaInfo> schemas = new ArrayList<>();
        for (Model m : store.models.values()) {
            schemas.add(m.schemaInfo);
        }
        model.columnInfo = (ColumnInfoBase) invoke(info.createColumnInfo, null, new OsSchemaInfo(schemas));
        return model;
    }

    /**
     * The proxy of a table's class, io.realm.<SimpleName>RealmProxy, or null when there is none.
     */
    private static ProxyInfo resolve(String tableName) {
        if (!tableName.startsWith(TABLE_PREFIX)) {
            return null;
        }
        Class<?> proxyClass;
        try {
            proxyClass = Class.forName("io.realm." + tableName.substring(TABLE_PREFIX.length()) + "RealmProxy",
                    true, DatabaseManager.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        if (!RealmProxy.class.isAssignableFrom(proxyClass)) {
            return null;
        }
        try {
            return new ProxyInfo(proxyClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(proxyClass.getName() + " is not a usable proxy", e);
        }
    }

    /**
     * A managed object bound to a row: the proxy picks the binding up from the thread-local
     * context while its constructor runs.
     */
    private Object newProxy(Model model, long rowKey, boolean acceptDefaultValue) {
        ObjectContextHolder.Context context = new ObjectContextHolder.Context();
        context.set(this, new Row(model.table, rowKey), model.columnInfo, acceptDefaultValue,
                Collections.<String>emptyList());
        ObjectContextHolder.Context previous = ObjectContextHolder.localContext.get();
        ObjectContextHolder.localContext.set(context);
        try {
            return model.constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create a " + model.className + " proxy", e);
        } finally {
            context.clear();
            if (previous == null) {
                ObjectContextHolder.localContext.remove();
            } else {
                ObjectContextHolder.localContext.set(previous);
            }
        }
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call " + method, e);
        }
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        throw new IllegalStateException(cause);
    }

    /**
     * The saved JSON: {"format", "schemaVersion", "tables": {name: Table.toJson()...}}.
     */
    private static JsonObject readRoot(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (!root.has("format") || !FORMAT.equals(root.get("format").getAsString())
                    || !root.has("schemaVersion") || !root.has("tables")) {
                throw new IllegalStateException(file + " is not a database file");
            }
            return root;
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read the database file " + file, e);
        }
    }

    /**
     * Saves every table to the file (through a temporary file, so a crash leaves the old or the
     * new content) and makes that the committed state.
     */
    private void persist() {
        Map<String, JsonObject> committed = new LinkedHashMap<>(store.committed);
        for (Model model : store.models.values()) {
            committed.put(model.table.getName(), model.table.toJson());
        }
        JsonObject tables = new JsonObject();
        for (Map.Entry<String, JsonObject> table : committed.entrySet()) {
            tables.add(table.getKey(), table.getValue());
        }
        JsonObject root = new JsonObject();
        root.addProperty("format", FORMAT);
        root.addProperty("schemaVersion", store.config.getSchemaVersion());
        root.add("tables", tables);

        File file = store.file;
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        File temp = new File(dir, file.getName() + ".tmp");
        try {
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            try {
                Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the database file " + file, e);
        }
        store.committed = committed;
    }
}
