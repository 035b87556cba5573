// Stand-in for Realm (io.realm): an in-memory object store, since Realm's native library cannot load on the JVM.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One store per process: rows per class, keyed by their @PrimaryKey value, in insertion order. Writes apply at once. */
public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    static Map<Class<?>, LinkedHashMap<Object, RealmObject>> store;

    /** Starts an empty store (each application start gets a fresh one). */
    public static void init(Context context) {
        store = new HashMap<>();
    }

    public static Realm getDefaultInstance() {
        if (store == null) throw new IllegalStateException("Call Realm.init(Context) first");
        return new Realm();
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public void insertOrUpdate(RealmObject object) {
        RealmObject row = copy(object);
        rows(row.getClass()).put(key(row), row);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject o : objects) insertOrUpdate(o);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(new ArrayList(rows(clazz).values()));
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        ArrayList<E> list = new ArrayList<>();
        for (E o : objects) list.add(copy(o));
        return list;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        store.remove(clazz);
    }

    public void deleteAll() {
        store.clear();
    }

    @Override
    public void close() {
    }

    static LinkedHashMap<Object, RealmObject> rows(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    /** The value of the field annotated @PrimaryKey; without one, each row is its own key. */
    static Object key(RealmObject o) {
        for (Field f : fields(o.getClass()))
            if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return value(o, f);
        return o;
    }

    static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != RealmObject.class && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    list.add(f);
                }
        return list;
    }

    static Object value(Object o, Field f) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** A shallow copy made through the class's no-argument constructor. */
    @SuppressWarnings("unchecked")
    static <E> E copy(E o) {
        try {
            E c = (E) o.getClass().getDeclaredConstructor().newInstance();
            for (Field f : fields(o.getClass())) f.set(c, f.get(o));
            return c;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
