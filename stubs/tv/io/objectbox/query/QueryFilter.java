// Stand-in for ObjectBox's io.objectbox.query.QueryFilter (objectbox-java): keeps or drops each
// object a query finds.
package io.objectbox.query;

public interface QueryFilter<T> {
    boolean keep(T entity);
}
