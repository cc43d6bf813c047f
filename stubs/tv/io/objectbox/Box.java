// Stand-in for ObjectBox's io.objectbox.Box (objectbox-java): puts, gets, removes and queries the
// objects of one entity in the in-memory store.
package io.objectbox;

import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Box<T> {
    private final BoxStore store;
    private final Class<T> entityClass;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        this.entityClass = entityClass;
    }

    public BoxStore getStore() {
        return store;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    /** Stores the object, giving it a new id when it has none (0); returns its id. */
    public long put(T entity) {
        return store.write(tx -> {
            Cursor<T> cursor = tx.createCursor(entityClass);
            try {
                return cursor.store(entity);
            } finally {
                cursor.close();
            }
        });
    }

    /** Stores the objects in one transaction. */
    public void put(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) return;
        store.write(tx -> {
            Cursor<T> cursor = tx.createCursor(entityClass);
            try {
                for (T entity : entities) cursor.store(entity);
            } finally {
                cursor.close();
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public T get(long id) {
        return (T) store.read(entityClass, id);
    }

    @SuppressWarnings("unchecked")
    public List<T> getAll() {
        return (List<T>) (List<?>) store.readAll(entityClass);
    }

    public long count() {
        // Copies every stored object just to count them; ObjectBox counts them without reading the
        // objects.
        return store.readAll(entityClass).size();
    }

    public boolean remove(long id) {
        return store.write(tx -> tx.removeRow(entityClass, id));
    }

    public long getId(T entity) {
        return store.entityInfo(entityClass).getIdGetter().getId(entity);
    }

    public boolean remove(T entity) {
        return remove(getId(entity));
    }

    public void remove(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) return;
        store.write(tx -> {
            for (T entity : entities) tx.removeRow(entityClass, getId(entity));
            return null;
        });
    }

    public void removeAll() {
        store.write(tx -> {
            for (Long id : new ArrayList<>(store.table(entityClass).rows.keySet())) tx.removeRow(entityClass, id);
            return null;
        });
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    public QueryBuilder<T> query(QueryCondition<T> condition) {
        QueryBuilder<T> builder = new QueryBuilder<>(this);
        condition.apply(builder);
        return builder;
    }

    /** Removes the stored objects with these ids in one transaction; returns how many there were. */
    public long removeByIds(List<Long> ids) {
        return store.write(tx -> {
            long removed = 0;
            for (long id : ids) if (tx.removeRow(entityClass, id)) removed++;
            return removed;
        });
    }

    /** Copies of all stored objects, in id order (the query's source). */
    public List<Object> readRows() {
        return store.readAll(entityClass);
    }
}
