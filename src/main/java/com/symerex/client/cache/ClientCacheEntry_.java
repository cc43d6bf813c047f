/*
 * Describes the ClientCacheEntry entity to ObjectBox: its six properties with their ordinals and
 * ids, its name, its entity id, the id getter and the cursor factory. ClientCacheEntryCursor reads
 * the property ids declared here, and the store asks this metadata for the factory when it needs a
 * cursor. Field initializers and the static block run in textual order, so __INSTANCE exists
 * before the properties that reference it are built.
 */
package com.symerex.client.cache;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ClientCacheEntry_ implements EntityInfo<ClientCacheEntry> {
    public static final ClientCacheEntryCursor.Factory __CURSOR_FACTORY = new ClientCacheEntryCursor.Factory();

    public static final ClientCacheEntryIdGetter __ID_GETTER = new ClientCacheEntryIdGetter();

    public static final ClientCacheEntry_ __INSTANCE = new ClientCacheEntry_();

    public static final Property<ClientCacheEntry> id;
    public static final Property<ClientCacheEntry> key;
    public static final Property<ClientCacheEntry> timestamp;
    public static final Property<ClientCacheEntry> body;
    public static final Property<ClientCacheEntry> header;
    public static final Property<ClientCacheEntry> message;

    public static final Property<ClientCacheEntry>[] __ALL_PROPERTIES;

    static {
        // Each Property takes the entity info, an ordinal (0 to 5) and an id (1 to 6); only id is
        // marked as the id property. For example, key sits at ordinal 1 with id 2, which is the
        // value ClientCacheEntryCursor copies into __ID_key.
        id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        key = new Property<>(__INSTANCE, 1, 2, String.class, "key");
        timestamp = new Property<>(__INSTANCE, 2, 3, long.class, "timestamp");
        body = new Property<>(__INSTANCE, 3, 4, String.class, "body");
        header = new Property<>(__INSTANCE, 4, 5, String.class, "header");
        message = new Property<>(__INSTANCE, 5, 6, String.class, "message");
        // The properties are listed in ordinal order, so index i of this array holds the property
        // with ordinal i.
        __ALL_PROPERTIES = new Property[]{
            id,
            key,
            timestamp,
            body,
            header,
            message
        };
    }

    @Override
    public final Property<ClientCacheEntry>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public final String getEntityName() {
        return "ClientCacheEntry";
    }

    @Override
    public final Property<ClientCacheEntry> getIdProperty() {
        return id;
    }

    @Override
    public final String getDbName() {
        return "ClientCacheEntry";
    }

    @Override
    public final int getEntityId() {
        return 2;
    }

    @Override
    public final IdGetter<ClientCacheEntry> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public final CursorFactory<ClientCacheEntry> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public final Class<ClientCacheEntry> getEntityClass() {
        return ClientCacheEntry.class;
    }

    public static final class ClientCacheEntryIdGetter implements IdGetter<ClientCacheEntry> {
        @Override
        public final long getId(ClientCacheEntry object) {
            return object.getId();
        }
    }
}
