/*
 * Hands ObjectBox a builder that carries both a model serialized here and the generated
 * ClientCacheEntry_ entity info. Both describe the same properties, so they must change together.
 * Each entity, property and index gets a small id paired with a long. The last-id calls repeat the
 * highest pair in use; for example, lastPropertyId(6, …) matches the message property.
 */
package com.symerex.client.cache;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox store of the client cache, whose one entity is ClientCacheEntry (entity 2,
 * properties 1 to 6 as ClientCacheEntry_ numbers them).
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(ClientCacheEntry_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(2, 4715243116364817262L);
        modelBuilder.lastIndexId(1, 5289320557930264312L);
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ClientCacheEntry");
        // The entity's id pair repeats lastEntityId's, and its last property pair repeats that of
        // the message property below.
        entityBuilder.id(2, 4715243116364817262L).lastPropertyId(6, 2104566108263355143L);
        entityBuilder.flags(1);

        entityBuilder.property("id", 6).id(1, 7630371932290512449L).flags(1);
        // key is the only indexed property, under index 1, the same pair that lastIndexId names.
        entityBuilder.property("key", 9).id(2, 3418710525631788326L).flags(2048).indexId(1, 5289320557930264312L);
        entityBuilder.property("timestamp", 6).id(3, 6010834786331947617L).flags(4);
        entityBuilder.property("body", 9).id(4, 8890327736127014150L);
        entityBuilder.property("header", 9).id(5, 1357893241902347714L);
        entityBuilder.property("message", 9).id(6, 2104566108263355143L);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
