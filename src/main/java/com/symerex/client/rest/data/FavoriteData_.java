/*
 * Describes the FavoriteData entity to ObjectBox: its name, entity id, four persisted properties,
 * cursor factory and how to read an object's id. Static fields are initialized in declaration
 * order, so __INSTANCE must exist before the Property fields that reference it, and those must
 * exist before the array and id property that collect them.
 */
package com.symerex.client.rest.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

@SuppressWarnings("ALL")
public final class FavoriteData_ implements EntityInfo<FavoriteData> {

    public static final String __DB_NAME = "FavoriteData";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "FavoriteData";

    public static final Class<FavoriteData> __ENTITY_CLASS = FavoriteData.class;

    public final static CursorFactory<FavoriteData> __CURSOR_FACTORY = new FavoriteDataCursor.Factory();

    static final FavoriteDataIdGetter __ID_GETTER = new FavoriteDataIdGetter();

    public final static FavoriteData_ __INSTANCE = new FavoriteData_();

    // Leave initialization of properties here, as they are used below
    public final static Property<FavoriteData> _objectId = //
            new Property<>(__INSTANCE, 0, 1, long.class, "_objectId", true, "_objectId");

    /**
     * Each Property takes the entity info, its position in __ALL_PROPERTIES, its property id, its
     * Java type and its name; only _objectId is flagged as the id.
     */
    public final static Property<FavoriteData> timestampMs = //
            new Property<>(__INSTANCE, 1, 2, long.class, "timestampMs");

    public final static Property<FavoriteData> channelId = //
            new Property<>(__INSTANCE, 2, 3, String.class, "channelId");

    public final static Property<FavoriteData> profileId = //
            new Property<>(__INSTANCE, 3, 4, String.class, "profileId");

    /**
     * The array order matches the positions 0 to 3 given to each property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FavoriteData>[] __ALL_PROPERTIES = new Property[]{
            _objectId,
            timestampMs,
            channelId,
            profileId
    };

    public final static Property<FavoriteData> __ID_PROPERTY = _objectId;

    @Override
    public IdGetter<FavoriteData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FavoriteData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the literal 6, the same value as __ENTITY_ID, so both must change together.
     */
    @Override
    public int getEntityId() {
        return 6;
    }

    public String getEntityName() {
        return "FavoriteData";
    }

    @Override
    public Class<FavoriteData> getEntityClass() {
        return FavoriteData.class;
    }

    @Override
    public String getDbName() {
        return "FavoriteData";
    }

    public Property<FavoriteData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<FavoriteData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public static final class FavoriteDataIdGetter implements IdGetter<FavoriteData> {

        @Override
        public long getId(FavoriteData object) {
            // Reads _objectId directly; it defaults to 0 until ObjectBox assigns a key.
            return object._objectId;
        }
    }

}
