/*
 * Removes matches from the shared store; unlike Realm, needs no transaction.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Realm's query results (see Realm): a list of the matched objects.
 */
public class RealmResults<E> extends ArrayList<E> {

    private final Class<E> clazz;

    RealmResults(Class<E> clazz, List<E> matches) {
        super(matches);
        this.clazz = clazz;
    }

    public boolean deleteAllFromRealm() {
        Realm.remove(clazz, this);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }

    public boolean deleteFirstFromRealm() {
        if (isEmpty()) {
            return false;
        }
        Realm.remove(clazz, Collections.singletonList(remove(0)));
        return true;
    }
}
