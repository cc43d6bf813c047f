/*
 * Describes RecordingUsageSummary to ObjectBox: its entity id, four Property descriptors, and the
 * id getter and cursor factory the store uses. RecordingUsageSummaryCursor reads its property ids
 * from these descriptors. The same descriptors are what ObjectBox query conditions on this entity
 * are built from.
 */
package com.symerex.client.rest.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import java.util.List;

/**
 * ObjectBox meta information of RecordingUsageSummary: its properties as the model in MyObjectBox numbers them.
 */
@SuppressWarnings("ALL")
public final class RecordingUsageSummary_ implements EntityInfo<RecordingUsageSummary> {

    public static final String __DB_NAME = "RecordingUsageSummary";
    /**
     * Store model id of this entity; it differs from Recording's 1 and ScheduledEpisode's 5.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "RecordingUsageSummary";
    public static final Class<RecordingUsageSummary> __ENTITY_CLASS = RecordingUsageSummary.class;
    public final static CursorFactory<RecordingUsageSummary> __CURSOR_FACTORY = new RecordingUsageSummaryCursor.Factory();
    static final RecordingUsageSummaryIdGetter __ID_GETTER = new RecordingUsageSummaryIdGetter();
    /**
     * Declared before the properties, which pass __INSTANCE to their constructors. Moving it below
     * them would hand them null during static initialization.
     */
    public final static RecordingUsageSummary_ __INSTANCE = new RecordingUsageSummary_();

    /**
     * Arguments are owner, ordinal, property id, Java type and name. For the id property they also
     * include true and the column name. Here ordinals run 0 to 3 and ids 1 to 4, so each id is its
     * ordinal plus one.
     */
    public final static Property<RecordingUsageSummary> _objectId = new Property<>(__INSTANCE, 0, 1, long.class, "_objectId", true, "_objectId");
    public final static Property<RecordingUsageSummary> time_used = new Property<>(__INSTANCE, 1, 2, long.class, "time_used");
    public final static Property<RecordingUsageSummary> time_available = new Property<>(__INSTANCE, 2, 3, long.class, "time_available");
    public final static Property<RecordingUsageSummary> time_alloted = new Property<>(__INSTANCE, 3, 4, long.class, "time_alloted");

    /**
     * Array order must match the ordinals, so __ALL_PROPERTIES[2] is time_available.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RecordingUsageSummary>[] __ALL_PROPERTIES = new Property[]{_objectId, time_used, time_available, time_alloted};
    public final static Property<RecordingUsageSummary> __ID_PROPERTY = _objectId;

    @Override public String getEntityName() { return __ENTITY_NAME; }
    @Override public int getEntityId() { return __ENTITY_ID; }
    @Override public Class<RecordingUsageSummary> getEntityClass() { return __ENTITY_CLASS; }
    @Override public String getDbName() { return __DB_NAME; }
    @Override public Property<RecordingUsageSummary>[] getAllProperties() { return __ALL_PROPERTIES; }
    @Override public Property<RecordingUsageSummary> getIdProperty() { return __ID_PROPERTY; }
    @Override public IdGetter<RecordingUsageSummary> getIdGetter() { return __ID_GETTER; }
    @Override public CursorFactory<RecordingUsageSummary> getCursorFactory() { return __CURSOR_FACTORY; }

    /**
     * Returns _objectId as it is; RecordingUsageSummaryCursor.getId goes through this.
     */
    public static final class RecordingUsageSummaryIdGetter implements IdGetter<RecordingUsageSummary> {
        @Override public long getId(RecordingUsageSummary object) { return object._objectId; }
    }
}
