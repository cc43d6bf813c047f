/*
 * Writes RecentsData rows for ObjectBox. Property ids come from RecentsData_, and each put sends
 * every property in one native call. The id ObjectBox assigns is written back into the entity. The
 * Factory lets RecentsData_ create a cursor for each transaction.
 */
package com.symerex.client.personalization.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/** ObjectBox cursor for the RecentsData class. */
@SuppressWarnings("ALL")
public final class RecentsDataCursor extends Cursor<RecentsData> {

    /**
     * Ids are copied from RecentsData_ once, so they must agree with its Property declarations:
     * profileId is 2, refId 3, contentId 4, updatedTime 5, pending 6, item 7.
     */
    private static final int __ID_profileId = RecentsData_.profileId.id;
    private static final int __ID_refId = RecentsData_.refId.id;
    private static final int __ID_contentId = RecentsData_.contentId.id;
    private static final int __ID_updatedTime = RecentsData_.updatedTime.id;
    private static final int __ID_pending = RecentsData_.pending.id;
    private static final int __ID_item = RecentsData_.item.id;

    /**
     * Reads _objectId through RecentsData_'s getter.
     */
    private static final RecentsData_.RecentsDataIdGetter ID_GETTER = RecentsData_.__ID_GETTER;

    @Override
    public long getId(RecentsData element) {
        return ID_GETTER.getId(element);
    }

    @Override
    public long put(RecentsData entity) {
        // Read once into locals, so the null checks and the values passed agree.
        String profileId = entity.profileId;
        String refId = entity.refId;
        String contentId = entity.contentId;
        byte[] item = entity.item;

        // A null value passes 0 as its property id, so that property is not written.
        int __id2 = profileId != null ? __ID_profileId : 0;
        // For example, a null refId gives id 0 in place of 3, and refId is left out of the row.
        int __id3 = refId != null ? __ID_refId : 0;
        int __id4 = contentId != null ? __ID_contentId : 0;
        int __id7 = item != null ? __ID_item : 0;

        // Flags 3: the first and the complete call of this put.
        long __assignedId = collect313311(cursor, entity._objectId,
                                          3, __id2, profileId,
                                          __id3, refId, __id4,
                                          contentId, __id7, item, __ID_updatedTime,
                                          entity.updatedTime, 0, 0,
                                          0, 0, __ID_pending,
                                          entity.pending ? 1 : 0, 0, 0,
                                          0, 0, 0,
                                          0, 0, 0);
        // An entity put with _objectId 0 gets its new id here, so a second put of the same object
        // updates it and does not insert it again.
        entity._objectId = __assignedId;

        return __assignedId;
    }

    /**
     * Bound to RecentsData_.__INSTANCE, so the property ids used in put are the ones it declares.
     */
    public RecentsDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecentsData_.__INSTANCE, boxStore);
    }

    /**
     * Returned by RecentsData_.getCursorFactory; ObjectBox calls it with each transaction's native
     * cursor handle.
     */
    public static final class Factory implements CursorFactory<RecentsData> {
        @Override
        public Cursor<RecentsData> createCursor(Transaction transaction, long cursor, BoxStore boxStoreForEntities) {
            return new RecentsDataCursor(transaction, cursor, boxStoreForEntities);
        }
    }

}
