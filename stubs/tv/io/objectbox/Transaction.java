// Stand-in for ObjectBox's io.objectbox.Transaction (objectbox-java): a write transaction of the
// in-memory store. Its writes apply at once and are undone unless it is committed before close.
package io.objectbox;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class Transaction implements Closeable {
    private final BoxStore store;
    private final List<Runnable> undo = new ArrayList<>();
    private boolean closed;

    Transaction(BoxStore store) {
        this.store = store;
    }

    public <T> Cursor<T> createCursor(Class<T> entityClass) {
        checkOpen();
        EntityInfo<T> info = store.entityInfo(entityClass);
        long handle = Cursor.register(store.table(entityClass));
        return info.getCursorFactory().createCursor(this, handle, store);
    }

    public void commit() {
        checkOpen();
        undo.clear();
    }

    public void abort() {
        checkOpen();
        for (int i = undo.size() - 1; i >= 0; i--) undo.get(i).run();
        undo.clear();
    }

    @Override
    public void close() {
        if (closed) return;
        abort();
        closed = true;
        store.endTx(this);
    }

    /**
     * Writes go into the shared table at once, so others see them before commit, unlike ObjectBox,
     * where uncommitted writes stay hidden from other transactions.
     */
    void putRow(Class<?> entityClass, long id, Object entity) {
        checkOpen();
        BoxStore.Table table = store.table(entityClass);
        Object previous = table.rows.put(id, entity);
        undo.add(() -> {
            if (previous == null) table.rows.remove(id);
            else table.rows.put(id, previous);
        });
    }

    boolean removeRow(Class<?> entityClass, long id) {
        checkOpen();
        BoxStore.Table table = store.table(entityClass);
        Object previous = table.rows.remove(id);
        if (previous == null) return false;
        undo.add(() -> table.rows.put(id, previous));
        return true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("Transaction is closed");
    }
}
