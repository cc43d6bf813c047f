// Stand-in for ObjectBox's io.objectbox.BoxStoreBuilder (objectbox-java): collects the entities and
// the store's name and place, and opens the store.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entities = new ArrayList<>();
    String name = "objectbox";
    Object context;

    public BoxStoreBuilder(byte[] model) {
        if (model == null) throw new IllegalArgumentException("Model may not be null");
        this.model = model;
    }

    public BoxStoreBuilder name(String name) {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("Name may not be empty");
        this.name = name;
        return this;
    }

    /** The Android context whose files directory holds the store. */
    public BoxStoreBuilder androidContext(Object context) {
        if (!(context instanceof android.content.Context)) throw new IllegalArgumentException("Given object is not an Android Context");
        this.context = ((android.content.Context) context).getApplicationContext() != null
                ? ((android.content.Context) context).getApplicationContext() : context;
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}
