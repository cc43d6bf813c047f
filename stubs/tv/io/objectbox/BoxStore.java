// Stand-in for ObjectBox's io.objectbox.BoxStore (objectbox-java; its native library is not served
// for arm64): the object database, kept in memory. Each entity has a table of its objects by id;
// stores opened under the same directory share their tables, as reopening the same files would.
// Writes run in a transaction (one at a time, undone unless committed); reads see a copy of each
// stored object, so changing a fetched object changes nothing until it is put again.
package io.objectbox;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

public class BoxStore implements Closeable {
    private static final Map<String, Data> DIRECTORIES = new HashMap<>();

    /** The tables of one store directory, and the lock its transactions take. */
    static final class Data {
        final ReentrantLock lock = new ReentrantLock();
        final Map<Class<?>, Table> tables = new HashMap<>();
    }

    /** The stored objects of one entity, by id, and the last id given out. */
    static final class Table {
        final TreeMap<Long, Object> rows = new TreeMap<>();
        long lastId;
    }

    private final Data data;
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new ConcurrentHashMap<>();
    private final ThreadLocal<Transaction> activeTx = new ThreadLocal<>();
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        String directory = builder.context != null
                ? new File(new File(((android.content.Context) builder.context).getFilesDir(), "objectbox"), builder.name).getAbsolutePath()
                : builder.name;
        synchronized (DIRECTORIES) {
            data = DIRECTORIES.computeIfAbsent(directory, d -> new Data());
        }
        for (EntityInfo<?> info : builder.entities) {
            entities.put(info.getEntityClass(), info);
            data.tables.computeIfAbsent(info.getEntityClass(), c -> new Table());
        }
    }

    public <T> Box<T> boxFor(Class<T> entityClass) {
        entityInfo(entityClass);
        @SuppressWarnings("unchecked")
        Box<T> box = (Box<T>) boxes.computeIfAbsent(entityClass, c -> new Box<>(this, entityClass));
        return box;
    }

    /** Starts a write transaction on this thread; other threads wait until it is closed. */
    public Transaction beginTx() {
        if (closed) throw new IllegalStateException("Store is closed");
        data.lock.lock();
        Transaction tx = new Transaction(this);
        if (activeTx.get() == null) activeTx.set(tx);
        return tx;
    }

    /** Runs the task in one transaction (or in the one this thread is in): all its writes or none. */
    public void runInTx(Runnable runnable) {
        if (activeTx.get() != null) {
            runnable.run();
            return;
        }
        Transaction tx = beginTx();
        try {
            runnable.run();
            tx.commit();
        } finally {
            tx.close();
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    void endTx(Transaction tx) {
        if (activeTx.get() == tx) activeTx.remove();
        data.lock.unlock();
    }

    /** Runs a write in this thread's transaction, or in one of its own that it commits. */
    <R> R write(Function<Transaction, R> work) {
        Transaction current = activeTx.get();
        if (current != null) return work.apply(current);
        Transaction tx = beginTx();
        try {
            R result = work.apply(tx);
            tx.commit();
            return result;
        } finally {
            tx.close();
        }
    }

    /** Copies of the stored objects of an entity, in id order. */
    List<Object> readAll(Class<?> entityClass) {
        if (closed) throw new IllegalStateException("Store is closed");
        // Reads take the same lock as write transactions, so they wait while any write transaction
        // is open; ObjectBox reads run alongside a write.
        data.lock.lock();
        try {
            List<Object> copies = new ArrayList<>();
            for (Object row : table(entityClass).rows.values()) copies.add(copy(row));
            return copies;
        } finally {
            data.lock.unlock();
        }
    }

    Object read(Class<?> entityClass, long id) {
        // Unlike readAll, this read has no closed check, so get still works after close();
        // ObjectBox throws IllegalStateException on a closed store.
        data.lock.lock();
        try {
            Object row = table(entityClass).rows.get(id);
            return row == null ? null : copy(row);
        } finally {
            data.lock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    <T> EntityInfo<T> entityInfo(Class<T> entityClass) {
        EntityInfo<?> info = entities.get(entityClass);
        if (info == null) throw new IllegalArgumentException(entityClass + " is not a known entity");
        return (EntityInfo<T>) info;
    }

    Table table(Class<?> entityClass) {
        Table table = data.tables.get(entityClass);
        if (table == null) throw new IllegalArgumentException(entityClass + " is not a known entity");
        return table;
    }

    private static final Map<Class<?>, Constructor<?>> CONSTRUCTORS = new ConcurrentHashMap<>();

    /** A field-by-field copy of an entity (transient fields are not stored); the object itself when it has no no-arg constructor. */
    static Object copy(Object entity) {
        Class<?> type = entity.getClass();
        Constructor<?> constructor = CONSTRUCTORS.computeIfAbsent(type, t -> {
            try {
                Constructor<?> c = t.getDeclaredConstructor();
                c.setAccessible(true);
                return c;
            } catch (NoSuchMethodException e) {
                return BoxStore.class.getDeclaredConstructors()[0];
            }
        });
        // Without a no-arg constructor the stored object itself is handed out, so changes to it
        // reach the store without a put; ObjectBox builds a new object on every read.
        if (constructor.getDeclaringClass() != type) return entity;
        try {
            Object copy = constructor.newInstance();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isAnnotationPresent(io.objectbox.annotation.Transient.class)) continue;
                    field.setAccessible(true);
                    // Field values are shared, not copied: an array or list in a fetched object is
                    // the stored one, whereas ObjectBox builds every value afresh on read.
                    field.set(copy, field.get(entity));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + type, e);
        }
    }
}
