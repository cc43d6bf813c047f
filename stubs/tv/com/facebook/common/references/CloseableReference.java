// Stand-in for Fresco's CloseableReference: a reference to a value until it is closed.
package com.facebook.common.references;

import java.io.Closeable;

public class CloseableReference<T> implements Closeable {
    private T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<>(value);
    }

    public static boolean isValid(CloseableReference<?> ref) {
        return ref != null && ref.isValid();
    }

    public static void closeSafely(CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }

    public synchronized T get() {
        if (value == null) {
            throw new IllegalStateException("reference is closed");
        }
        return value;
    }

    public synchronized boolean isValid() {
        return value != null;
    }

    /**
     * Only drops this reference's value: unlike Fresco, there is no shared count, and the value
     * itself is never released.
     */
    @Override
    public synchronized void close() {
        value = null;
    }
}
