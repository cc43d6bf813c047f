// Stand-in for ObjectBox's io.objectbox.Cursor (objectbox-java): the base of the generated
// <Entity>Cursor classes. Their put() hands the property values to the collect* calls, whose last
// call (PUT_FLAG_COMPLETE) gives the object its id: the one it has, or the next of its table. The
// in-memory store keeps the object itself, so the values need no other handling.
package io.objectbox;

import java.io.Closeable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> implements Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 1 << 1;

    private static final Map<Long, BoxStore.Table> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    protected final Transaction tx;
    protected final long cursor;
    protected boolean closed;
    private final EntityInfo<T> entityInfo;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
    }

    static long register(BoxStore.Table table) {
        long handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, table);
        return handle;
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    /** Puts the object (giving it an id when it has none) and stores a copy of it. */
    long store(T entity) {
        long id = put(entity);
        tx.putRow(entityInfo.getEntityClass(), id, BoxStore.copy(entity));
        return id;
    }

    public boolean deleteEntity(long key) {
        return tx.removeRow(entityInfo.getEntityClass(), key);
    }

    public Transaction getTx() {
        return tx;
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            HANDLES.remove(cursor);
        }
    }

    private static long complete(long cursor, long keyIfComplete, int flags) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) return 0;
        BoxStore.Table table = HANDLES.get(cursor);
        if (table == null) throw new IllegalStateException("Cursor is closed");
        if (keyIfComplete == 0) return ++table.lastId;
        if (keyIfComplete > table.lastId) table.lastId = keyIfComplete;
        return keyIfComplete;
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
            int idStr1, String valueStr1, int idStr2, String valueStr2, int idStr3, String valueStr3,
            int idBA1, byte[] valueBA1,
            int idLong1, long valueLong1, int idLong2, long valueLong2, int idLong3, long valueLong3,
            int idInt1, int valueInt1, int idInt2, int valueInt2, int idInt3, int valueInt3,
            int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        // The property values passed in are dropped and only the id is settled, on the call that
        // carries PUT_FLAG_COMPLETE, unlike ObjectBox, whose collect calls write the values to the
        // database.
        return complete(cursor, keyIfComplete, flags);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
            int idStr1, String valueStr1, int idStr2, String valueStr2,
            int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return complete(cursor, keyIfComplete, flags);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
            int idLong1, long valueLong1, int idLong2, long valueLong2,
            int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return complete(cursor, keyIfComplete, flags);
    }
}
