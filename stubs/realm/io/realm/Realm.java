package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm, the app's local object store, whose native library can't load on this host.
 * Only the members the app calls. Every instance shares one in-memory store, a list of objects per
 * model class, for the life of the process; deleteRealm empties it.
 */
public class Realm {

    private static final Map<Class<?>, List<Object>> store = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public static void deleteRealm(RealmConfiguration configuration) {
        synchronized (store) {
            store.clear();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (store) {
            return new RealmQuery<>(clazz, rows(clazz));
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            synchronized (store) {
                store.computeIfAbsent(clazz, k -> new ArrayList<>()).add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " can't be created", e);
        }
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    static <E> void remove(Class<E> clazz, List<E> objects) {
        synchronized (store) {
            List<Object> rows = store.get(clazz);
            if (rows != null) {
                rows.removeAll(objects);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> List<E> rows(Class<E> clazz) {
        return new ArrayList<>((List<E>) store.getOrDefault(clazz, new ArrayList<>()));
    }
}
