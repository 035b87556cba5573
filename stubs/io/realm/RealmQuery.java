// Stand-in for Realm's RealmQuery: filters the in-memory rows of one class by field values read through reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return keep(field, v -> value == null ? v == null : value.equals(v));
    }

    public RealmQuery<E> lessThan(String field, int value) {
        return keep(field, v -> ((Number) v).intValue() < value);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        results.addAll(rows);
        return results;
    }

    private RealmQuery<E> keep(String name, Predicate<Object> test) {
        rows.removeIf(row -> {
            for (Field f : Realm.fields(row.getClass()))
                if (f.getName().equals(name)) return !test.test(Realm.value(row, f));
            // An unknown field throws only if a row remains, unlike Realm, which rejects it when
            // the query is built.
            throw new IllegalArgumentException("No field " + name);
        });
        return this;
    }
}
