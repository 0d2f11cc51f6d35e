// Stand-in for Realm (the database object): the tables of one file in the app's files dir, kept in
// memory and saved to it as JSON at each commit, each through its io.realm.<Model>RealmProxy.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * init(context) names the files dir, setDefaultConfiguration(config) opens a file in it (again:
 * re-targets). Writes go in a write transaction, which one thread at a time holds.
 */
public final class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The column keys of the model classes. */
    public final class Schema {
        public ColumnInfo getColumnInfo(Class<?> clazz) {
            return model(clazz).columnInfo;
        }
    }

    private static final class Model {
        Class<?> proxy;
        Table table;
        ColumnInfo columnInfo;
    }

    private static final Realm INSTANCE = new Realm();
    private static final Gson GSON =
            new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static File filesDir;

    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, Model> models = new HashMap<>();
    private File file;
    private Map<String, Map<Long, Object[]>> saved;

    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    /** Opens the file of config and reads back its rows. */
    public static void setDefaultConfiguration(RealmConfiguration config) {
        // Reads the file at once, unlike Realm, where setting a configuration opens nothing.
        INSTANCE.file = config.file;
        INSTANCE.load();
    }

    /**
     * One shared instance for every thread, unlike Realm, which gives each thread its own,
     * reference-counted, to close.
     */
    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    /** Nothing to check: the database is never closed. */
    public void checkIfValid() {
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public Table getTable(Class<?> clazz) {
        return model(clazz).table;
    }

    public Schema getSchema() {
        return new Schema();
    }

    /** Runs transaction and commits; if it throws, its changes are dropped. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            load();
            writeLock.unlock();
            throw e;
        }
        commitTransaction();
    }

    public void beginTransaction() {
        // A nested begin on the same thread just locks again here, unlike Realm, which throws
        // IllegalStateException.
        writeLock.lock();
    }

    /** Saves the file and ends the write transaction. */
    public void commitTransaction() {
        try {
            synchronized (this) {
                models.forEach((clazz, model) -> saved.put(clazz.getSimpleName(), model.table.dump()));
                Files.writeString(file.toPath(), GSON.toJson(saved));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            writeLock.unlock();
        }
    }

    /** Adds an unmanaged object as a new row (insert leaves a proxy of this database as it is). */
    public void insert(Object object) {
        Class<?> clazz = object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
        try {
            model(clazz).proxy.getMethod("insert", Realm.class, clazz, Map.class)
                    .invoke(null, this, object, new HashMap<RealmModel, Long>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a row and returns the object bound to it. */
    public <E> E createObject(Class<E> clazz) {
        Model model = model(clazz);
        // No write transaction is needed here, unlike Realm, which throws outside one.
        return clazz.cast(proxy(model, OsObject.createRow(model.table), true));
    }

    /** Every object of clazz, for equalTo to narrow. */
    public <E> RealmResults<E> where(Class<E> clazz) {
        Model model = model(clazz);
        RealmResults<E> all = new RealmResults<>();
        for (long row : model.table.dump().keySet()) {
            all.add(clazz.cast(proxy(model, row, false)));
        }
        return all;
    }

    /** Reads the file (none is empty) into every table. */
    private synchronized void load() {
        try {
            saved = !file.exists() ? new HashMap<>() : GSON.fromJson(Files.readString(file.toPath()),
                    new TypeToken<Map<String, Map<Long, Object[]>>>() { }.getType());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        models.forEach((clazz, model) -> model.table.load(saved.get(clazz.getSimpleName())));
    }

    private synchronized Model model(Class<?> clazz) {
        Model model = models.get(clazz);
        if (model == null) {
            model = new Model();
            try {
                model.proxy = Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
                OsObjectSchemaInfo info =
                        (OsObjectSchemaInfo) model.proxy.getMethod("getExpectedObjectSchemaInfo").invoke(null);
                model.columnInfo = (ColumnInfo) model.proxy.getMethod("createColumnInfo", OsSchemaInfo.class)
                        .invoke(null, new OsSchemaInfo(info));
                model.table = new Table("class_" + clazz.getSimpleName(), info);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            model.table.load(saved.get(clazz.getSimpleName()));
            models.put(clazz, model);
        }
        return model;
    }

    /** A new proxy bound to a row, built while its context is set on this thread. */
    private Object proxy(Model model, long row, boolean acceptDefaultValue) {
        BaseRealm.RealmObjectContext context = new BaseRealm.RealmObjectContext();
        context.realm = this;
        context.row = new Row(model.table, row);
        context.columnInfo = model.columnInfo;
        context.acceptDefaultValue = acceptDefaultValue;
        BaseRealm.objectContext.set(context);
        try {
            Constructor<?> constructor = model.proxy.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            BaseRealm.objectContext.remove();
        }
    }
}
