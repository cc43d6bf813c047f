/*
 * Describes ScheduledEpisode to ObjectBox: entity id 5, eight Property descriptors, an id getter
 * that reads _objectId, and a factory that builds ScheduledEpisodeCursor. ScheduledEpisodeCursor
 * takes its property ids from these descriptors. The same objects are what ObjectBox query
 * conditions are built from, such as a match on series_id.
 */
package com.symerex.client.rest.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import java.util.List;

/**
 * ObjectBox meta information of ScheduledEpisode: its properties as the model in MyObjectBox numbers them.
 */
@SuppressWarnings("ALL")
public final class ScheduledEpisode_ implements EntityInfo<ScheduledEpisode> {

    public static final String __DB_NAME = "ScheduledEpisode";
    /**
     * Store model id; Recording uses 1 and RecordingUsageSummary uses 3.
     */
    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "ScheduledEpisode";
    public static final Class<ScheduledEpisode> __ENTITY_CLASS = ScheduledEpisode.class;
    public final static CursorFactory<ScheduledEpisode> __CURSOR_FACTORY = new ScheduledEpisodeCursor.Factory();
    static final ScheduledEpisodeIdGetter __ID_GETTER = new ScheduledEpisodeIdGetter();
    /**
     * Must stay above the properties, which pass __INSTANCE to their constructors during static
     * initialization.
     */
    public final static ScheduledEpisode_ __INSTANCE = new ScheduledEpisode_();

    /**
     * Ordinals run 0 to 7 and ids 1 to 8, each id one more than its ordinal. The true flag and the
     * trailing name mark _objectId as the id property.
     */
    public final static Property<ScheduledEpisode> _objectId = new Property<>(__INSTANCE, 0, 1, long.class, "_objectId", true, "_objectId");
    public final static Property<ScheduledEpisode> _last_update_time = new Property<>(__INSTANCE, 1, 2, long.class, "_last_update_time");
    public final static Property<ScheduledEpisode> program_id = new Property<>(__INSTANCE, 2, 3, String.class, "program_id");
    /**
     * shared_ref_id and series_id are the fields indexed in ScheduledEpisode, so conditions on
     * these two descriptors can use an index.
     */
    public final static Property<ScheduledEpisode> shared_ref_id = new Property<>(__INSTANCE, 3, 4, String.class, "shared_ref_id");
    public final static Property<ScheduledEpisode> series_id = new Property<>(__INSTANCE, 4, 5, String.class, "series_id");
    public final static Property<ScheduledEpisode> channel_id = new Property<>(__INSTANCE, 5, 6, String.class, "channel_id");
    /**
     * Times use long.class, matching the long fields that ScheduledEpisodeCursor sends through
     * collect004000.
     */
    public final static Property<ScheduledEpisode> program_start_time = new Property<>(__INSTANCE, 6, 7, long.class, "program_start_time");
    public final static Property<ScheduledEpisode> program_end_time = new Property<>(__INSTANCE, 7, 8, long.class, "program_end_time");

    @SuppressWarnings("unchecked")
    public final static Property<ScheduledEpisode>[] __ALL_PROPERTIES = new Property[]{_objectId, _last_update_time, program_id, shared_ref_id, series_id, channel_id, program_start_time, program_end_time};
    public final static Property<ScheduledEpisode> __ID_PROPERTY = _objectId;

    @Override public String getEntityName() { return __ENTITY_NAME; }
    @Override public int getEntityId() { return __ENTITY_ID; }
    @Override public Class<ScheduledEpisode> getEntityClass() { return __ENTITY_CLASS; }
    @Override public String getDbName() { return __DB_NAME; }
    @Override public Property<ScheduledEpisode>[] getAllProperties() { return __ALL_PROPERTIES; }
    @Override public Property<ScheduledEpisode> getIdProperty() { return __ID_PROPERTY; }
    @Override public IdGetter<ScheduledEpisode> getIdGetter() { return __ID_GETTER; }
    @Override public CursorFactory<ScheduledEpisode> getCursorFactory() { return __CURSOR_FACTORY; }

    /**
     * Returns the object's _objectId unchanged; ScheduledEpisodeCursor.getId goes through this.
     */
    public static final class ScheduledEpisodeIdGetter implements IdGetter<ScheduledEpisode> {
        @Override public long getId(ScheduledEpisode object) { return object._objectId; }
    }
}
