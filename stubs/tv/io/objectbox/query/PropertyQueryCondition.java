// Stand-in for ObjectBox's io.objectbox.query.PropertyQueryCondition (objectbox-java): a condition
// on one property, as Property.equal(..) makes it.
package io.objectbox.query;

public interface PropertyQueryCondition<T> extends QueryCondition<T> {
}
