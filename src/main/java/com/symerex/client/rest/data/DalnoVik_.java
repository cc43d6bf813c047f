/*
 * Static metadata ObjectBox uses to map DalnoVik to its store: the entity id and name, one
 * Property per stored field, the id getter and the cursor factory. DalnoVikCursor reads its
 * property ids from here, and the store reaches that cursor through getCursorFactory, so both
 * files must describe the same model.
 */
package com.symerex.client.rest.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import java.util.List;

/**
 * ObjectBox meta information of DalnoVik: its properties as the model in MyObjectBox numbers them.
 */
@SuppressWarnings("ALL")
public final class DalnoVik_ implements EntityInfo<DalnoVik> {

    public static final String __DB_NAME = "DalnoVik";
    /**
     * Entity id in the store's model; it must stay as the model numbers it.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "DalnoVik";
    public static final Class<DalnoVik> __ENTITY_CLASS = DalnoVik.class;
    /**
     * Static fields initialise in text order. __INSTANCE is created after the factory and getter,
     * and before the Property fields that take it. If it moved below them, they would receive
     * null.
     */
    public final static CursorFactory<DalnoVik> __CURSOR_FACTORY = new DalnoVikCursor.Factory();
    static final DalnoVikIdGetter __ID_GETTER = new DalnoVikIdGetter();
    public final static DalnoVik_ __INSTANCE = new DalnoVik_();

    /**
     * Arguments are the entity, ordinal, property id, Java type and name; the extra flag and db
     * name mark _objectId as the key. Ordinals count 0 to 9 in field order, while the property id
     * is the model's own number, which is the one DalnoVikCursor sends to the store.
     */
    public final static Property<DalnoVik> _objectId = new Property<>(__INSTANCE, 0, 1, long.class, "_objectId", true, "_objectId");
    /**
     * For example, series_id has ordinal 1 but property id 4, and __ID_series_id in the cursor
     * resolves to 4.
     */
    public final static Property<DalnoVik> series_id = new Property<>(__INSTANCE, 1, 4, String.class, "series_id");
    public final static Property<DalnoVik> channel_id = new Property<>(__INSTANCE, 2, 6, String.class, "channel_id");
    public final static Property<DalnoVik> profile_id = new Property<>(__INSTANCE, 3, 3, String.class, "profile_id");
    public final static Property<DalnoVik> id = new Property<>(__INSTANCE, 4, 23, String.class, "id");
    public final static Property<DalnoVik> name = new Property<>(__INSTANCE, 5, 24, String.class, "name");
    public final static Property<DalnoVik> creation_time = new Property<>(__INSTANCE, 6, 35, long.class, "creation_time");
    public final static Property<DalnoVik> allow_repeat_recording = new Property<>(__INSTANCE, 7, 16, boolean.class, "allow_repeat_recording");
    public final static Property<DalnoVik> post_roll_duration = new Property<>(__INSTANCE, 8, 13, String.class, "post_roll_duration");
    public final static Property<DalnoVik> is_series_across_all_channels = new Property<>(__INSTANCE, 9, 36, boolean.class, "is_series_across_all_channels");

    /**
     * Listed in ordinal order, so each property's array index equals its ordinal; creation_time,
     * for example, sits at index 6 with ordinal 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DalnoVik>[] __ALL_PROPERTIES = new Property[]{_objectId, series_id, channel_id, profile_id, id, name, creation_time, allow_repeat_recording, post_roll_duration, is_series_across_all_channels};
    public final static Property<DalnoVik> __ID_PROPERTY = _objectId;

    @Override public String getEntityName() { return __ENTITY_NAME; }
    @Override public int getEntityId() { return __ENTITY_ID; }
    @Override public Class<DalnoVik> getEntityClass() { return __ENTITY_CLASS; }
    @Override public String getDbName() { return __DB_NAME; }
    @Override public Property<DalnoVik>[] getAllProperties() { return __ALL_PROPERTIES; }
    @Override public Property<DalnoVik> getIdProperty() { return __ID_PROPERTY; }
    @Override public IdGetter<DalnoVik> getIdGetter() { return __ID_GETTER; }
    @Override public CursorFactory<DalnoVik> getCursorFactory() { return __CURSOR_FACTORY; }

    /**
     * Reads _objectId directly; DalnoVikCursor.getId goes through this getter.
     */
    public static final class DalnoVikIdGetter implements IdGetter<DalnoVik> {
        @Override public long getId(DalnoVik object) { return object._objectId; }
    }
}
