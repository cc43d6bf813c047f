// Stand-in for Firebase datatransport's SQLiteEventStore: only the nested callback types its callers implement or
// build (a database producer, a function over the store's rows, and a metadata pair).
package com.google.android.datatransport.runtime.scheduling.persistence;

public final class SQLiteEventStore {
    /**
     * Never instantiable here, unlike the real class, which implements EventStore.
     */
    private SQLiteEventStore() {
    }

    public interface Producer<T> {
        T produce();
    }

    public interface Function<T, U> {
        U apply(T input);
    }

    public static final class Metadata {
        public final String key;
        public final String value;

        public Metadata(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
