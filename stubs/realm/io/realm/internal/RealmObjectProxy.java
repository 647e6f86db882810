package io.realm.internal;

/**
 * Stand-in for the interface of Realm's generated proxies (see io.realm.Realm); the stand-in
 * makes none.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
