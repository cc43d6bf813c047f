/*
 * Writes a RecordingUsageSummary's three long values in a single native call and records the id
 * the store assigns. The Factory lets RecordingUsageSummary_ hand this cursor to the store.
 */
package com.symerex.client.rest.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes RecordingUsageSummary objects into the store, property by property, in batches of four.
 */
@SuppressWarnings("ALL")
public final class RecordingUsageSummaryCursor extends Cursor<RecordingUsageSummary> {

    /**
     * Property ids cached once from RecordingUsageSummary_; they are 2, 3 and 4.
     */
    private static final int __ID_time_used = RecordingUsageSummary_.time_used.id;
    private static final int __ID_time_available = RecordingUsageSummary_.time_available.id;
    private static final int __ID_time_alloted = RecordingUsageSummary_.time_alloted.id;

    public RecordingUsageSummaryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecordingUsageSummary_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(RecordingUsageSummary entity) {
        return RecordingUsageSummary_.__ID_GETTER.getId(entity);
    }

    @Override
    public long put(RecordingUsageSummary entity) {
        // Three longs fit in one collect004000 batch, so this single call is both first and
        // complete, and its fourth slot is padding with id 0. An _objectId of 0 makes the store
        // assign a new id.
        long __assignedId = collect004000(cursor, entity._objectId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __ID_time_used, entity.time_used, __ID_time_available, entity.time_available, __ID_time_alloted, entity.time_alloted, 0, 0);
        // Stored back so a later put of the same object updates this row.
        entity._objectId = __assignedId;
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<RecordingUsageSummary> {
        @Override
        public Cursor<RecordingUsageSummary> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new RecordingUsageSummaryCursor(tx, cursorHandle, boxStore);
        }
    }
}
