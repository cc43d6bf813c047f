// Stand-in for ObjectBox's io.objectbox.query.PropertyQuery (objectbox-java): the values of one
// property over the results of a query.
package io.objectbox.query;

import io.objectbox.Property;

public class PropertyQuery {
    private final Query<Object> query;
    private final Property<Object> property;

    @SuppressWarnings("unchecked")
    PropertyQuery(Query<?> query, Property<?> property) {
        this.query = (Query<Object>) query;
        this.property = (Property<Object>) property;
    }

    public String[] findStrings() {
        return query.findStrings(property);
    }
}
