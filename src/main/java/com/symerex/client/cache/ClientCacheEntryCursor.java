/*
 * Writes ClientCacheEntry objects into an ObjectBox store. The property ids that ClientCacheEntry_
 * assigns are copied into constants here. put splits one entity into two library collect calls:
 * the first carries the four string properties, and the second carries the timestamp and the id.
 * The nested Factory is what ClientCacheEntry_ hands the store, so the store can open this cursor
 * inside a transaction.
 */
package com.symerex.client.cache;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ClientCacheEntryCursor extends Cursor<ClientCacheEntry> {
    public static final ClientCacheEntry_.ClientCacheEntryIdGetter ID_GETTER = ClientCacheEntry_.__ID_GETTER;

    public static final int __ID_key = ClientCacheEntry_.key.id;
    public static final int __ID_timestamp = ClientCacheEntry_.timestamp.id;
    public static final int __ID_body = ClientCacheEntry_.body.id;
    public static final int __ID_header = ClientCacheEntry_.header.id;
    public static final int __ID_message = ClientCacheEntry_.message.id;

    public ClientCacheEntryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ClientCacheEntry_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ClientCacheEntry entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ClientCacheEntry entity) {
        String key = entity.getKey();
        // A property id of zero tells the collect call to skip that slot, so a null key, body,
        // header or message is left unwritten instead of stored. For example, a null body gives
        // __id3 = 0.
        int __id1 = key != null ? __ID_key : 0;
        String body = entity.getBody();
        int __id3 = body != null ? __ID_body : 0;
        String header = entity.getHeader();
        int __id4 = header != null ? __ID_header : 0;
        String message = entity.getMessage();
        int __id5 = message != null ? __ID_message : 0;

        collect400000(cursor, 0, 1, __id1, key, __id3, body, __id4, header, __id5, message);

        long timestamp = entity.getTimestamp();
        // The entity's current id is passed so the store can update an existing row. The id it
        // returns is written back, so a newly inserted entity carries its assigned id afterwards.
        long __insertedId = collect004000(cursor, entity.getId(), 2, __ID_timestamp, timestamp, 0, 0, 0, 0, 0, 0);
        entity.setId(__insertedId);
        return __insertedId;
    }

    public static final class Factory implements CursorFactory<ClientCacheEntry> {
        @Override
        public final Cursor<ClientCacheEntry> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ClientCacheEntryCursor(tx, cursor, boxStore);
        }
    }
}
