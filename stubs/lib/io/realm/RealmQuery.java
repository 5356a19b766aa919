package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Realm's query (see {@link Realm}): conditions on field values, read by reflection,
 * combined with AND; not() negates the next condition.
 */
public class RealmQuery<E> {

    private interface Condition {
        boolean test(Object object);
    }

    final Realm realm;
    final Class<?> clazz;
    private final List<Condition> conditions = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(Realm realm, Class<?> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(Condition condition) {
        boolean negate = negateNext;
        negateNext = false;
        conditions.add(negate ? o -> !condition.test(o) : condition);
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        return add(o -> value == null ? read(o, field) == null : value.equals(read(o, field)));
    }

    public RealmQuery<E> in(String field, Object[] values) {
        return add(o -> Arrays.asList(values).contains(read(o, field)));
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (realm) {
            for (Object object : realm.table(clazz)) {
                boolean match = true;
                for (Condition condition : conditions) match &= condition.test(object);
                if (match) found.add((E) object);
            }
        }
        return new RealmResults<>(this, found);
    }

    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(String field, Sort sort) {
        RealmResults<E> results = findAll();
        Collections.sort(results, (a, b) -> {
            int order = ((Comparable<Object>) read(a, field)).compareTo(read(b, field));
            return sort == Sort.DESCENDING ? -order : order;
        });
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    static Object read(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass());
    }
}
