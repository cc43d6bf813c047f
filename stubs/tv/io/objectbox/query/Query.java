// Stand-in for ObjectBox's io.objectbox.query.Query (objectbox-java): a built query over one box of
// the in-memory store. Each call runs it anew on what is stored: the objects that meet every
// condition, in the query's order (else in id order).
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Query<T> implements Closeable {
    private final Box<T> box;
    private final List<Predicate<Object>> conditions;
    private final Comparator<Object> order;
    private volatile boolean closed;

    Query(Box<T> box, List<Predicate<Object>> conditions, Comparator<Object> order) {
        this.box = box;
        this.conditions = conditions;
        this.order = order;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() {
        if (closed) throw new IllegalStateException("This query is closed. Build and use a new one.");
        List<Object> result = new ArrayList<>();
        for (Object row : box.readRows()) {
            boolean keep = true;
            for (Predicate<Object> condition : conditions) keep &= condition.test(row);
            if (keep) result.add(row);
        }
        if (order != null) result.sort(order);
        return (List<T>) (List<?>) result;
    }

    /** The results from offset on, at most limit of them (0: no limit). */
    public List<T> find(long offset, long limit) {
        List<T> all = find();
        int from = (int) Math.min(offset, all.size());
        int to = limit == 0 ? all.size() : (int) Math.min(all.size(), from + limit);
        return new ArrayList<>(all.subList(from, to));
    }

    public T findFirst() {
        List<T> all = find();
        return all.isEmpty() ? null : all.get(0);
    }

    /** The one result, or null; more than one is an error. */
    public T findUnique() {
        List<T> all = find();
        // This stub throws IllegalStateException here, unlike ObjectBox, which throws its
        // NonUniqueResultException.
        if (all.size() > 1) throw new IllegalStateException("Query does not have a unique result (result count: " + all.size() + ")");
        return all.isEmpty() ? null : all.get(0);
    }

    public long[] findIds() {
        List<T> all = find();
        long[] ids = new long[all.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = idOf(all.get(i));
        return ids;
    }

    public long count() {
        return find().size();
    }

    /** Removes every object the query finds; returns how many. */
    public long remove() {
        List<Long> ids = new ArrayList<>();
        for (T entity : find()) ids.add(idOf(entity));
        return box.removeByIds(ids);
    }

    public PropertyQuery property(Property<T> property) {
        return new PropertyQuery(this, property);
    }

    /** The values of one property of the results, as strings (nulls left out). */
    String[] findStrings(Property<T> property) {
        List<String> values = new ArrayList<>();
        for (T entity : find()) {
            Object value = property.valueOf(entity);
            if (value != null) values.add(value.toString());
        }
        return values.toArray(new String[0]);
    }

    private long idOf(T entity) {
        return box.getId(entity);
    }

    @Override
    public synchronized void close() {
        closed = true;
    }
}
