// Stand-in for ObjectBox's io.objectbox.ModelBuilder (objectbox-java): the generated MyObjectBox
// describes its model with it. The in-memory store works from the EntityInfo classes, so the model
// is only checked for completeness and built into an empty array.
package io.objectbox;

public class ModelBuilder {
    private EntityBuilder current;

    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        if (current != null) throw new IllegalStateException("Previous entity not finished: " + current.name);
        current = new EntityBuilder(name);
        return current;
    }

    public byte[] build() {
        if (current != null) throw new IllegalStateException("Entity not finished: " + current.name);
        // Every id, uid, flag and property given to these builders is dropped and the array is
        // empty, unlike ObjectBox, whose build() encodes the whole model into these bytes.
        return new byte[0];
    }

    /** One entity of the model. */
    public class EntityBuilder {
        final String name;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder();
        }

        public ModelBuilder entityDone() {
            current = null;
            return ModelBuilder.this;
        }
    }

    /** One property of an entity. */
    public class PropertyBuilder {
        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            return this;
        }
    }
}
