package io.realm;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/** Stand-in for Realm's query results (see {@link Realm}): a list that a live query fills again on each commit. */
public class RealmResults<E> extends ArrayList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query, List<E> items) {
        super(items);
        this.query = query;
    }

    /** Deletes these objects from the store. */
    public boolean deleteAllFromRealm() {
        synchronized (query.realm) {
            query.realm.table(query.clazz).removeAll(this);
        }
        return !isEmpty();
    }

    public boolean isLoaded() {
        return true;
    }

    /** Emits these results, then the query's results again after every commit to the store. */
    public Observable<RealmResults<E>> asObservable() {
        return query.realm.changes.map(change -> query.findAll()).startWith(this);
    }
}
