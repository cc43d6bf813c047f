/*
 * Turns a Recording into the store's row format and fills in its store id. put reads every field
 * and flattens the four list fields to single strings with listConverter. It then hands the values
 * to the native cursor four at a time, strings through collect400000 and longs through
 * collect004000. The first call opens the put with PUT_FLAG_FIRST. The last call closes it with
 * PUT_FLAG_COMPLETE, passes entity._objectId and returns the id the store used, so the calls must
 * keep this order within one put. Property ids come from Recording_, which also holds the Factory
 * the store uses to build this cursor.
 */
package com.symerex.client.rest.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes Recording objects into the store, property by property, in batches of four.
 */
@SuppressWarnings("ALL")
public final class RecordingCursor extends Cursor<Recording> {

    /**
     * One converter per cursor. It is used only inside put, to flatten category, sku_id,
     * genre_list and thumbnail_formats into single strings.
     */
    private final StringListConverter listConverter = new StringListConverter();
    /**
     * Property ids are read once from Recording_ so put does no lookups. They are ids, not
     * ordinals: for example __ID_channel_id is 8 and __ID__category is 44.
     */
    private static final int __ID__category = Recording_._category.id;
    private static final int __ID_category = Recording_.category.id;
    private static final int __ID_channel_id = Recording_.channel_id.id;
    private static final int __ID_child_protection_rating = Recording_.child_protection_rating.id;
    private static final int __ID_client_device_id = Recording_.client_device_id.id;
    private static final int __ID_id = Recording_.id.id;
    private static final int __ID_name = Recording_.name.id;
    private static final int __ID_post_roll_duration = Recording_.post_roll_duration.id;
    private static final int __ID_profile_id = Recording_.profile_id.id;
    private static final int __ID_program_id = Recording_.program_id.id;
    private static final int __ID_recording_status = Recording_.recording_status.id;
    private static final int __ID_recording_stb_error_code = Recording_.recording_stb_error_code.id;
    private static final int __ID_recording_stb_status = Recording_.recording_stb_status.id;
    private static final int __ID_series_id = Recording_.series_id.id;
    private static final int __ID_series_name = Recording_.series_name.id;
    private static final int __ID_shared_ref_id = Recording_.shared_ref_id.id;
    private static final int __ID_sku_id = Recording_.sku_id.id;
    private static final int __ID_media_id = Recording_.media_id.id;
    private static final int __ID_rec_uid = Recording_.rec_uid.id;
    private static final int __ID_backend_channel_id = Recording_.backend_channel_id.id;
    private static final int __ID_genre_list = Recording_.genre_list.id;
    private static final int __ID_actual_start_time = Recording_.actual_start_time.id;
    private static final int __ID_media_class = Recording_.media_class.id;
    private static final int __ID_guide_provider = Recording_.guide_provider.id;
    private static final int __ID_description = Recording_.description.id;
    private static final int __ID_media_aspect_ratio = Recording_.media_aspect_ratio.id;
    private static final int __ID_netpvr_shard_id = Recording_.netpvr_shard_id.id;
    private static final int __ID_thumbnail_id = Recording_.thumbnail_id.id;
    private static final int __ID_thumbnail_formats = Recording_.thumbnail_formats.id;
    private static final int __ID__last_update_time = Recording_._last_update_time.id;
    private static final int __ID_end_time = Recording_.end_time.id;
    private static final int __ID_expiry_time = Recording_.expiry_time.id;
    private static final int __ID_recording_end_time = Recording_.recording_end_time.id;
    private static final int __ID_recording_start_time = Recording_.recording_start_time.id;
    private static final int __ID_start_time = Recording_.start_time.id;

    /**
     * Called from Factory.createCursor. Passes the transaction, the native cursor handle and the
     * Recording_ metadata to the base Cursor.
     */
    public RecordingCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Recording_.__INSTANCE, boxStore);
    }

    /**
     * Reads _objectId through Recording_'s id getter; 0 means the object has not been put yet.
     */
    @Override
    public long getId(Recording entity) {
        return Recording_.__ID_GETTER.getId(entity);
    }

    /**
     * Returns the id the object is stored under and also writes it into entity._objectId. Worked
     * count: 29 string-valued properties (25 strings plus 4 converted lists) take eight
     * collect400000 calls, seven full and one holding only thumbnail_formats. The 6 long
     * properties take two collect004000 calls, one full and one holding two. That makes ten native
     * calls per put.
     */
    @Override
    public long put(Recording entity) {
        String _category = entity._category;
        // A null value gets property id 0, which makes the native call skip that slot, so the
        // field is left out of the row. Because the fields default to empty strings, this only
        // happens when a caller sets null.
        int __id__category = _category != null ? __ID__category : 0;
        // A list is turned into one string before the put. A null list never reaches the converter
        // and is skipped like a null string.
        String category = entity.category != null ? listConverter.convertToDatabaseValue(entity.category) : null;
        int __id_category = category != null ? __ID_category : 0;
        String channel_id = entity.channel_id;
        int __id_channel_id = channel_id != null ? __ID_channel_id : 0;
        String child_protection_rating = entity.child_protection_rating;
        int __id_child_protection_rating = child_protection_rating != null ? __ID_child_protection_rating : 0;
        String client_device_id = entity.client_device_id;
        int __id_client_device_id = client_device_id != null ? __ID_client_device_id : 0;
        String id = entity.id;
        int __id_id = id != null ? __ID_id : 0;
        String name = entity.name;
        int __id_name = name != null ? __ID_name : 0;
        String post_roll_duration = entity.post_roll_duration;
        int __id_post_roll_duration = post_roll_duration != null ? __ID_post_roll_duration : 0;
        String profile_id = entity.profile_id;
        int __id_profile_id = profile_id != null ? __ID_profile_id : 0;
        String program_id = entity.program_id;
        int __id_program_id = program_id != null ? __ID_program_id : 0;
        String recording_status = entity.recording_status;
        int __id_recording_status = recording_status != null ? __ID_recording_status : 0;
        String recording_stb_error_code = entity.recording_stb_error_code;
        int __id_recording_stb_error_code = recording_stb_error_code != null ? __ID_recording_stb_error_code : 0;
        String recording_stb_status = entity.recording_stb_status;
        int __id_recording_stb_status = recording_stb_status != null ? __ID_recording_stb_status : 0;
        String series_id = entity.series_id;
        int __id_series_id = series_id != null ? __ID_series_id : 0;
        String series_name = entity.series_name;
        int __id_series_name = series_name != null ? __ID_series_name : 0;
        String shared_ref_id = entity.shared_ref_id;
        int __id_shared_ref_id = shared_ref_id != null ? __ID_shared_ref_id : 0;
        String sku_id = entity.sku_id != null ? listConverter.convertToDatabaseValue(entity.sku_id) : null;
        int __id_sku_id = sku_id != null ? __ID_sku_id : 0;
        String media_id = entity.media_id;
        int __id_media_id = media_id != null ? __ID_media_id : 0;
        String rec_uid = entity.rec_uid;
        int __id_rec_uid = rec_uid != null ? __ID_rec_uid : 0;
        String backend_channel_id = entity.backend_channel_id;
        int __id_backend_channel_id = backend_channel_id != null ? __ID_backend_channel_id : 0;
        String genre_list = entity.genre_list != null ? listConverter.convertToDatabaseValue(entity.genre_list) : null;
        int __id_genre_list = genre_list != null ? __ID_genre_list : 0;
        String actual_start_time = entity.actual_start_time;
        int __id_actual_start_time = actual_start_time != null ? __ID_actual_start_time : 0;
        String media_class = entity.media_class;
        int __id_media_class = media_class != null ? __ID_media_class : 0;
        String guide_provider = entity.guide_provider;
        int __id_guide_provider = guide_provider != null ? __ID_guide_provider : 0;
        String description = entity.description;
        int __id_description = description != null ? __ID_description : 0;
        String media_aspect_ratio = entity.media_aspect_ratio;
        int __id_media_aspect_ratio = media_aspect_ratio != null ? __ID_media_aspect_ratio : 0;
        String netpvr_shard_id = entity.netpvr_shard_id;
        int __id_netpvr_shard_id = netpvr_shard_id != null ? __ID_netpvr_shard_id : 0;
        String thumbnail_id = entity.thumbnail_id;
        int __id_thumbnail_id = thumbnail_id != null ? __ID_thumbnail_id : 0;
        String thumbnail_formats = entity.thumbnail_formats != null ? listConverter.convertToDatabaseValue(entity.thumbnail_formats) : null;
        int __id_thumbnail_formats = thumbnail_formats != null ? __ID_thumbnail_formats : 0;
        // Only this first call carries PUT_FLAG_FIRST. The object id is passed as 0 in every call
        // except the last, which passes entity._objectId.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id__category, _category, __id_category, category, __id_channel_id, channel_id, __id_child_protection_rating, child_protection_rating);
        collect400000(cursor, 0, 0,
                __id_client_device_id, client_device_id, __id_id, id, __id_name, name, __id_post_roll_duration, post_roll_duration);
        collect400000(cursor, 0, 0,
                __id_profile_id, profile_id, __id_program_id, program_id, __id_recording_status, recording_status, __id_recording_stb_error_code, recording_stb_error_code);
        collect400000(cursor, 0, 0,
                __id_recording_stb_status, recording_stb_status, __id_series_id, series_id, __id_series_name, series_name, __id_shared_ref_id, shared_ref_id);
        collect400000(cursor, 0, 0,
                __id_sku_id, sku_id, __id_media_id, media_id, __id_rec_uid, rec_uid, __id_backend_channel_id, backend_channel_id);
        collect400000(cursor, 0, 0,
                __id_genre_list, genre_list, __id_actual_start_time, actual_start_time, __id_media_class, media_class, __id_guide_provider, guide_provider);
        collect400000(cursor, 0, 0,
                __id_description, description, __id_media_aspect_ratio, media_aspect_ratio, __id_netpvr_shard_id, netpvr_shard_id, __id_thumbnail_id, thumbnail_id);
        // thumbnail_formats is the 29th string value, so it travels alone. The three unused slots
        // are padded with id 0 and null, which the native call skips; a new string property could
        // take one of them.
        collect400000(cursor, 0, 0,
                __id_thumbnail_formats, thumbnail_formats, 0, null, 0, null, 0, null);
        // Longs need no null check because primitives always hold a value. A zero time is written
        // as 0, not skipped.
        collect004000(cursor, 0, 0,
                __ID__last_update_time, entity._last_update_time, __ID_end_time, entity.end_time, __ID_expiry_time, entity.expiry_time, __ID_recording_end_time, entity.recording_end_time);
        // The closing call carries PUT_FLAG_COMPLETE and the entity's current id. 0 asks the store
        // for a new id; any other value replaces the row with that id. The last two slots are
        // padding.
        long __assignedId = collect004000(cursor, entity._objectId, PUT_FLAG_COMPLETE,
                __ID_recording_start_time, entity.recording_start_time, __ID_start_time, entity.start_time, 0, 0, 0, 0);
        // Writing the id back means a second put of the same object updates its row instead of
        // adding a duplicate.
        entity._objectId = __assignedId;
        return __assignedId;
    }

    /**
     * Recording_.__CURSOR_FACTORY holds one of these, and the store calls createCursor when a
     * transaction needs a cursor for Recording.
     */
    public static final class Factory implements CursorFactory<Recording> {
        @Override
        public Cursor<Recording> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new RecordingCursor(tx, cursorHandle, boxStore);
        }
    }
}
