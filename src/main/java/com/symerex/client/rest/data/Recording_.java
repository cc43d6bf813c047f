/*
 * Describes Recording to ObjectBox: entity id 1, thirty-six Property descriptors, and the id
 * getter and cursor factory the store uses to read ids and build RecordingCursor objects. Each
 * descriptor pairs an ordinal, its position in __ALL_PROPERTIES, with a property id that
 * RecordingCursor writes values under. Ordinals follow declaration order here but the ids do not,
 * so the two must not be mixed up.
 */
package com.symerex.client.rest.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import java.util.List;

/**
 * ObjectBox meta information of Recording: its properties as the model in MyObjectBox numbers them.
 */
@SuppressWarnings("ALL")
public final class Recording_ implements EntityInfo<Recording> {

    public static final String __DB_NAME = "Recording";
    /**
     * Store model id of Recording; distinct from 3 (RecordingUsageSummary) and 5
     * (ScheduledEpisode).
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "Recording";
    public static final Class<Recording> __ENTITY_CLASS = Recording.class;
    /**
     * The store builds RecordingCursor through this factory, which getCursorFactory returns.
     */
    public final static CursorFactory<Recording> __CURSOR_FACTORY = new RecordingCursor.Factory();
    static final RecordingIdGetter __ID_GETTER = new RecordingIdGetter();
    /**
     * Declared before the properties because each passes __INSTANCE to its constructor; placed
     * after them, they would receive null during static initialization.
     */
    public final static Recording_ __INSTANCE = new Recording_();

    /**
     * _objectId is ordinal 0 but property id 43. The true marks it as the id property, which
     * __ID_PROPERTY also points to.
     */
    public final static Property<Recording> _objectId = new Property<>(__INSTANCE, 0, 43, long.class, "_objectId", true, "_objectId");
    public final static Property<Recording> _category = new Property<>(__INSTANCE, 1, 44, String.class, "_category");
    public final static Property<Recording> _last_update_time = new Property<>(__INSTANCE, 2, 45, long.class, "_last_update_time");
    /**
     * List fields declare String as the stored type, followed by StringListConverter and List as
     * the converter and the Java type. RecordingCursor applies the same converter before writing.
     */
    public final static Property<Recording> category = new Property<>(__INSTANCE, 3, 33, String.class, "category", false, "category", StringListConverter.class, List.class);
    /**
     * Ordinal versus id, worked: channel_id sits at __ALL_PROPERTIES[4], but RecordingCursor
     * writes it under id 8.
     */
    public final static Property<Recording> channel_id = new Property<>(__INSTANCE, 4, 8, String.class, "channel_id");
    public final static Property<Recording> child_protection_rating = new Property<>(__INSTANCE, 5, 20, String.class, "child_protection_rating");
    public final static Property<Recording> client_device_id = new Property<>(__INSTANCE, 6, 39, String.class, "client_device_id");
    /**
     * Times are long-typed, which is why RecordingCursor sends them through collect004000 rather
     * than the string batches.
     */
    public final static Property<Recording> end_time = new Property<>(__INSTANCE, 7, 6, long.class, "end_time");
    public final static Property<Recording> expiry_time = new Property<>(__INSTANCE, 8, 38, long.class, "expiry_time");
    /**
     * id has ordinal 9 but property id 1. Across Recording the ids run from 1 to 47 with some
     * numbers unused. Each value here is exactly what RecordingCursor writes under.
     */
    public final static Property<Recording> id = new Property<>(__INSTANCE, 9, 1, String.class, "id");
    public final static Property<Recording> name = new Property<>(__INSTANCE, 10, 2, String.class, "name");
    public final static Property<Recording> post_roll_duration = new Property<>(__INSTANCE, 11, 22, String.class, "post_roll_duration");
    public final static Property<Recording> profile_id = new Property<>(__INSTANCE, 12, 18, String.class, "profile_id");
    public final static Property<Recording> program_id = new Property<>(__INSTANCE, 13, 5, String.class, "program_id");
    public final static Property<Recording> recording_end_time = new Property<>(__INSTANCE, 14, 7, long.class, "recording_end_time");
    public final static Property<Recording> recording_start_time = new Property<>(__INSTANCE, 15, 3, long.class, "recording_start_time");
    public final static Property<Recording> recording_status = new Property<>(__INSTANCE, 16, 9, String.class, "recording_status");
    public final static Property<Recording> recording_stb_error_code = new Property<>(__INSTANCE, 17, 41, String.class, "recording_stb_error_code");
    public final static Property<Recording> recording_stb_status = new Property<>(__INSTANCE, 18, 40, String.class, "recording_stb_status");
    public final static Property<Recording> series_id = new Property<>(__INSTANCE, 19, 16, String.class, "series_id");
    public final static Property<Recording> series_name = new Property<>(__INSTANCE, 20, 17, String.class, "series_name");
    public final static Property<Recording> shared_ref_id = new Property<>(__INSTANCE, 21, 37, String.class, "shared_ref_id");
    public final static Property<Recording> start_time = new Property<>(__INSTANCE, 22, 4, long.class, "start_time");
    public final static Property<Recording> sku_id = new Property<>(__INSTANCE, 23, 14, String.class, "sku_id", false, "sku_id", StringListConverter.class, List.class);
    public final static Property<Recording> media_id = new Property<>(__INSTANCE, 24, 10, String.class, "media_id");
    public final static Property<Recording> rec_uid = new Property<>(__INSTANCE, 25, 34, String.class, "rec_uid");
    public final static Property<Recording> backend_channel_id = new Property<>(__INSTANCE, 26, 19, String.class, "backend_channel_id");
    public final static Property<Recording> genre_list = new Property<>(__INSTANCE, 27, 23, String.class, "genre_list", false, "genre_list", StringListConverter.class, List.class);
    public final static Property<Recording> actual_start_time = new Property<>(__INSTANCE, 28, 26, String.class, "actual_start_time");
    public final static Property<Recording> media_class = new Property<>(__INSTANCE, 29, 15, String.class, "media_class");
    public final static Property<Recording> guide_provider = new Property<>(__INSTANCE, 30, 21, String.class, "guide_provider");
    public final static Property<Recording> description = new Property<>(__INSTANCE, 31, 29, String.class, "description");
    public final static Property<Recording> media_aspect_ratio = new Property<>(__INSTANCE, 32, 42, String.class, "media_aspect_ratio");
    public final static Property<Recording> netpvr_shard_id = new Property<>(__INSTANCE, 33, 13, String.class, "netpvr_shard_id");
    public final static Property<Recording> thumbnail_id = new Property<>(__INSTANCE, 34, 46, String.class, "thumbnail_id");
    /**
     * Last ordinal, 35. A new property would take ordinal 36 and an id not used here, and would
     * also need an entry in __ALL_PROPERTIES and in RecordingCursor.put.
     */
    public final static Property<Recording> thumbnail_formats = new Property<>(__INSTANCE, 35, 47, String.class, "thumbnail_formats", false, "thumbnail_formats", StringListConverter.class, List.class);

    /**
     * Each array position must equal that property's ordinal, 0 through 35.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Recording>[] __ALL_PROPERTIES = new Property[]{_objectId, _category, _last_update_time, category, channel_id, child_protection_rating, client_device_id, end_time, expiry_time, id, name, post_roll_duration, profile_id, program_id, recording_end_time, recording_start_time, recording_status, recording_stb_error_code, recording_stb_status, series_id, series_name, shared_ref_id, start_time, sku_id, media_id, rec_uid, backend_channel_id, genre_list, actual_start_time, media_class, guide_provider, description, media_aspect_ratio, netpvr_shard_id, thumbnail_id, thumbnail_formats};
    public final static Property<Recording> __ID_PROPERTY = _objectId;

    @Override public String getEntityName() { return __ENTITY_NAME; }
    @Override public int getEntityId() { return __ENTITY_ID; }
    @Override public Class<Recording> getEntityClass() { return __ENTITY_CLASS; }
    @Override public String getDbName() { return __DB_NAME; }
    @Override public Property<Recording>[] getAllProperties() { return __ALL_PROPERTIES; }
    @Override public Property<Recording> getIdProperty() { return __ID_PROPERTY; }
    @Override public IdGetter<Recording> getIdGetter() { return __ID_GETTER; }
    @Override public CursorFactory<Recording> getCursorFactory() { return __CURSOR_FACTORY; }

    /**
     * Returns _objectId as it is; RecordingCursor.getId reads ids through this.
     */
    public static final class RecordingIdGetter implements IdGetter<Recording> {
        @Override public long getId(Recording object) { return object._objectId; }
    }
}
