// Stand-in for ObjectBox's io.objectbox.query.QueryBuilder (objectbox-java): collects the
// conditions (all must hold) and the sort order of a query over one box.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;
    public static final int UNSIGNED = 4;
    public static final int NULLS_LAST = 8;
    public static final int NULLS_ZERO = 16;

    /** How strings compare. */
    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    private final Box<T> box;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder stringOrder) {
        if (value == null) throw new IllegalArgumentException("value may not be null");
        boolean caseSensitive = stringOrder == StringOrder.CASE_SENSITIVE;
        conditions.add(o -> {
            Object v = property.valueOf(o);
            return v != null && (caseSensitive ? value.equals(v.toString()) : value.equalsIgnoreCase(v.toString()));
        });
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(o -> {
            Long v = asLong(property.valueOf(o));
            return v != null && v == value;
        });
        return this;
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        conditions.add(o -> {
            Long v = asLong(property.valueOf(o));
            return v != null && v > value;
        });
        return this;
    }

    public QueryBuilder<T> greaterOrEqual(Property<T> property, long value) {
        conditions.add(o -> {
            Long v = asLong(property.valueOf(o));
            return v != null && v >= value;
        });
        return this;
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        conditions.add(o -> {
            Long v = asLong(property.valueOf(o));
            return v != null && v < value;
        });
        return this;
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    /** Orders by the property (after any earlier order), with the DESCENDING, CASE_SENSITIVE, NULLS_LAST, NULLS_ZERO flags. */
    public QueryBuilder<T> order(Property<T> property, int flags) {
        Comparator<Object> values = (a, b) -> compareValues(a, b, flags);
        Comparator<Object> next = Comparator.comparing(property::valueOf, values);
        order = order == null ? next : order.thenComparing(next);
        return this;
    }

    public Query<T> build() {
        // The builder can still be used and built again after this, unlike ObjectBox, whose
        // build() closes the builder so that later calls throw.
        return new Query<>(box, new ArrayList<>(conditions), order);
    }

    private static int compareValues(Object a, Object b, int flags) {
        if ((flags & NULLS_ZERO) != 0) {
            if (a == null) a = b instanceof String ? "" : 0L;
            if (b == null) b = a instanceof String ? "" : 0L;
        }
        int result;
        if (a == null || b == null) {
            if (a == b) return 0;
            // nulls come first, or last with NULLS_LAST, whatever the direction
            boolean last = (flags & NULLS_LAST) != 0;
            return (a == null) == last ? 1 : -1;
        } else if (a instanceof String || b instanceof String) {
            result = (flags & CASE_SENSITIVE) != 0 ? a.toString().compareTo(b.toString()) : a.toString().compareToIgnoreCase(b.toString());
        } else if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            result = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else {
            // UNSIGNED is never read: integers always compare as signed longs, unlike ObjectBox,
            // which orders them as unsigned when that flag is set.
            result = Long.compare(asLong(a), asLong(b));
        }
        return (flags & DESCENDING) != 0 ? -result : result;
    }

    static Long asLong(Object value) {
        if (value == null) return null;
        if (value instanceof Boolean) return (Boolean) value ? 1L : 0L;
        if (value instanceof java.util.Date) return ((java.util.Date) value).getTime();
        if (value instanceof Character) return (long) (Character) value;
        return ((Number) value).longValue();
    }
}
