package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Stand-in for Realm (io.realm), whose native library does not run on the JVM: an in-memory store
 * per app files folder and configuration name (where Realm keeps its file), holding the objects themselves. Queries read their fields by name;
 * a committed transaction tells the live results of the same store to run their query again.
 */
public class Realm implements Closeable {

    private static final Map<String, Realm> STORES = new HashMap<>();

    final Map<Class<?>, List<Object>> tables = new HashMap<>();
    final Subject<Object, Object> changes = new SerializedSubject<>(PublishSubject.create());
    private final ReentrantLock writeLock = new ReentrantLock();

    public interface Transaction {
        void execute(Realm realm);
    }

    private static String directory = "";

    public static synchronized void init(Context context) {
        directory = context.getFilesDir().getPath() + "/";
    }

    static synchronized String directory() {
        return directory;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        String file = configuration.path();
        Realm realm = STORES.get(file);
        if (realm == null) {
            realm = new Realm();
            STORES.put(file, realm);
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    /** One write transaction at a time on a store, as Realm has it: another thread's waits for this one to end. */
    public void beginTransaction() {
        writeLock.lock();
    }

    public void commitTransaction() {
        writeLock.unlock();
        changes.onNext(this);
    }

    synchronized List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    /** Inserts the object, or replaces the stored one with the same primary key. */
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<Object> table = table(object.getClass());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object id = RealmQuery.read(object, key.getName());
            for (int i = 0; i < table.size(); i++) {
                if (id != null && id.equals(RealmQuery.read(table.get(i), key.getName()))) {
                    table.set(i, object);
                    return object;
                }
            }
        }
        table.add(object);
        return object;
    }

    public synchronized <E extends RealmObject> E copyToRealm(E object) {
        table(object.getClass()).add(object);
        return object;
    }

    public synchronized void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    public synchronized void deleteAll() {
        tables.clear();
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return field;
            }
        }
        return null;
    }

    @Override
    public void close() {
    }
}
