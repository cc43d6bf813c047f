/*
 * ObjectBox cursor that turns a DalnoVik into native put calls. put takes property ids from
 * DalnoVik_ and sends the six strings in two collect calls of four slots each. A closing call then
 * sends the long and the two booleans together with the object id, and returns the id the store
 * assigned. The first call opens the put with PUT_FLAG_FIRST and the last closes it with
 * PUT_FLAG_COMPLETE, so their order must stay.
 */
package com.symerex.client.rest.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes DalnoVik objects into the store, property by property, in batches of four.
 */
@SuppressWarnings("ALL")
public final class DalnoVikCursor extends Cursor<DalnoVik> {

    /**
     * Property ids cached from DalnoVik_; if they stopped matching the model there, values would
     * be written under the wrong property.
     */
    private static final int __ID_series_id = DalnoVik_.series_id.id;
    private static final int __ID_channel_id = DalnoVik_.channel_id.id;
    private static final int __ID_profile_id = DalnoVik_.profile_id.id;
    private static final int __ID_id = DalnoVik_.id.id;
    private static final int __ID_name = DalnoVik_.name.id;
    private static final int __ID_post_roll_duration = DalnoVik_.post_roll_duration.id;
    private static final int __ID_creation_time = DalnoVik_.creation_time.id;
    private static final int __ID_allow_repeat_recording = DalnoVik_.allow_repeat_recording.id;
    private static final int __ID_is_series_across_all_channels = DalnoVik_.is_series_across_all_channels.id;

    /**
     * Wraps a native cursor handle inside the given transaction; instances are made through
     * Factory.
     */
    public DalnoVikCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DalnoVik_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DalnoVik entity) {
        return DalnoVik_.__ID_GETTER.getId(entity);
    }

    @Override
    public long put(DalnoVik entity) {
        String series_id = entity.series_id;
        // A null string is sent with id 0, which marks its slot as unused so the property is not
        // written; the same pattern applies to every string below.
        int __id_series_id = series_id != null ? __ID_series_id : 0;
        String channel_id = entity.channel_id;
        int __id_channel_id = channel_id != null ? __ID_channel_id : 0;
        String profile_id = entity.profile_id;
        int __id_profile_id = profile_id != null ? __ID_profile_id : 0;
        String id = entity.id;
        int __id_id = id != null ? __ID_id : 0;
        String name = entity.name;
        int __id_name = name != null ? __ID_name : 0;
        String post_roll_duration = entity.post_roll_duration;
        int __id_post_roll_duration = post_roll_duration != null ? __ID_post_roll_duration : 0;
        // First batch: four string slots with their property ids; the id argument is 0 here
        // because the object id goes in the closing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id_series_id, series_id, __id_channel_id, channel_id, __id_profile_id, profile_id, __id_id, id);
        // Second batch: the two remaining strings, with the unused third and fourth slots given id
        // 0 and null.
        collect400000(cursor, 0, 0,
                __id_name, name, __id_post_roll_duration, post_roll_duration, 0, null, 0, null);
        // Closing call: passes _objectId (0 for a new object), creation_time as a long and the
        // booleans as 1 or 0, with the fourth slot unused. It returns the id the store kept: a
        // fresh one for a new object, or the same id for an existing one.
        long __assignedId = collect004000(cursor, entity._objectId, PUT_FLAG_COMPLETE,
                __ID_creation_time, entity.creation_time, __ID_allow_repeat_recording, entity.allow_repeat_recording ? 1 : 0, __ID_is_series_across_all_channels, entity.is_series_across_all_channels ? 1 : 0, 0, 0);
        // Writing the id back means a later put of the same object updates it rather than
        // inserting a duplicate.
        entity._objectId = __assignedId;
        return __assignedId;
    }

    /**
     * Builds DalnoVikCursor instances; DalnoVik_ exposes it as __CURSOR_FACTORY.
     */
    public static final class Factory implements CursorFactory<DalnoVik> {
        @Override
        public Cursor<DalnoVik> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new DalnoVikCursor(tx, cursorHandle, boxStore);
        }
    }
}
