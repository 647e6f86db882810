package io.realm;

import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's query (see Realm): equalTo keeps the objects whose column, read through the
 * model's realmGet$ accessor, equals the value.
 */
public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<E> matches;

    RealmQuery(Class<E> clazz, List<E> rows) {
        this.clazz = clazz;
        this.matches = rows;
    }

    public RealmQuery<E> equalTo(String column, String value) {
        matches.removeIf(row -> !Objects.equals(read(row, column), value));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, matches);
    }

    private Object read(E row, String column) {
        try {
            return clazz.getMethod("realmGet$" + column).invoke(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no column " + column, e);
        }
    }
}
