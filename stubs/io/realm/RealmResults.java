// Stand-in for Realm Java (it needs its Gradle transformer and native code): the objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    final List<E> found;

    RealmResults(Realm realm, List<E> found) {
        this.realm = realm;
        this.found = found;
    }

    @Override
    public E get(int index) {
        return found.get(index);
    }

    @Override
    public int size() {
        return found.size();
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean deleted = !found.isEmpty();
        realm.deleteAll(found);
        found.clear();
        return deleted;
    }
}
