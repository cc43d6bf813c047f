/*
 * Flattens a ScheduledEpisode into two native calls. First, its four strings go in one
 * collect400000 batch opened with PUT_FLAG_FIRST. Then its three longs go in a collect004000 batch
 * closed with PUT_FLAG_COMPLETE, which carries the object id and returns the id the store used.
 * That id is copied into _objectId, so putting the same object again updates its row. Property ids
 * come from ScheduledEpisode_.
 */
package com.symerex.client.rest.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes ScheduledEpisode objects into the store, property by property, in batches of four.
 */
@SuppressWarnings("ALL")
public final class ScheduledEpisodeCursor extends Cursor<ScheduledEpisode> {

    /**
     * Cached once from ScheduledEpisode_: 3, 4, 5 and 6 for the strings, and 2, 7 and 8 for the
     * longs.
     */
    private static final int __ID_program_id = ScheduledEpisode_.program_id.id;
    private static final int __ID_shared_ref_id = ScheduledEpisode_.shared_ref_id.id;
    private static final int __ID_series_id = ScheduledEpisode_.series_id.id;
    private static final int __ID_channel_id = ScheduledEpisode_.channel_id.id;
    private static final int __ID__last_update_time = ScheduledEpisode_._last_update_time.id;
    private static final int __ID_program_start_time = ScheduledEpisode_.program_start_time.id;
    private static final int __ID_program_end_time = ScheduledEpisode_.program_end_time.id;

    public ScheduledEpisodeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ScheduledEpisode_.__INSTANCE, boxStore);
    }

    /**
     * Reads _objectId through ScheduledEpisode_'s id getter; 0 means not yet stored.
     */
    @Override
    public long getId(ScheduledEpisode entity) {
        return ScheduledEpisode_.__ID_GETTER.getId(entity);
    }

    @Override
    public long put(ScheduledEpisode entity) {
        String program_id = entity.program_id;
        // A null string gets property id 0 and is skipped by the native call. With empty-string
        // defaults, this only happens when a caller sets null.
        int __id_program_id = program_id != null ? __ID_program_id : 0;
        String shared_ref_id = entity.shared_ref_id;
        int __id_shared_ref_id = shared_ref_id != null ? __ID_shared_ref_id : 0;
        String series_id = entity.series_id;
        int __id_series_id = series_id != null ? __ID_series_id : 0;
        String channel_id = entity.channel_id;
        int __id_channel_id = channel_id != null ? __ID_channel_id : 0;
        // Exactly four strings, so one batch holds them all with no padding. This call must come
        // first because it carries PUT_FLAG_FIRST.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id_program_id, program_id, __id_shared_ref_id, shared_ref_id, __id_series_id, series_id, __id_channel_id, channel_id);
        // Three longs leave the fourth slot padded with id 0. An entity._objectId of 0 asks for a
        // new id; otherwise the row with that id is replaced.
        long __assignedId = collect004000(cursor, entity._objectId, PUT_FLAG_COMPLETE,
                __ID__last_update_time, entity._last_update_time, __ID_program_start_time, entity.program_start_time, __ID_program_end_time, entity.program_end_time, 0, 0);
        // Written back so a second put of this object updates rather than inserts.
        entity._objectId = __assignedId;
        return __assignedId;
    }

    /**
     * ScheduledEpisode_.__CURSOR_FACTORY holds an instance, through which the store creates
     * cursors for this entity.
     */
    public static final class Factory implements CursorFactory<ScheduledEpisode> {
        @Override
        public Cursor<ScheduledEpisode> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new ScheduledEpisodeCursor(tx, cursorHandle, boxStore);
        }
    }
}
