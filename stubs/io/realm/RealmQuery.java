// Stand-in for Realm Java (it needs its Gradle transformer and native code): a query over one stored class.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> type;
    private final List<String[]> equalities = new ArrayList<>();
    private String sortField;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    /**
     * Realm Java rejects an unknown field name here, while this stub looks it up only in findAll,
     * and not at all when nothing is stored.
     */
    public RealmQuery<E> equalTo(String field, String value) {
        equalities.add(new String[]{field, value});
        return this;
    }

    public RealmQuery<E> sort(String field) {
        sortField = field;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (RealmModel object : realm.objects(type)) {
            boolean matches = true;
            for (String[] equality : equalities) {
                matches &= Objects.equals(Realm.fieldValue(object, equality[0]), equality[1]);
            }
            if (matches) found.add((E) object);
        }
        if (sortField != null) {
            found.sort(Comparator.comparing(object -> (Comparable<Object>) Realm.fieldValue(object, sortField),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return new RealmResults<>(realm, found);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
