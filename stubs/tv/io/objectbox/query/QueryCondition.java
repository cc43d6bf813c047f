// Stand-in for ObjectBox's io.objectbox.query.QueryCondition (objectbox-java): a condition given to
// Box.query(condition); it adds itself to the query being built.
package io.objectbox.query;

public interface QueryCondition<T> {
    void apply(QueryBuilder<T> builder);
}
