/*
 * Wraps a Provider so its factory runs at most once, using double-checked locking. The volatile
 * fields let the fast path read the instance without a lock, and the synchronized block makes
 * callers racing to be first wait for the single factory call.
 */
package scoping;

import javax.inject.Provider;

/**
 * Scopes a factory to one instance: the factory runs on the first get() only, and every later
 * get() returns that same instance.
 */
public final class LazyProvider<T> implements Provider<T> {
    /**
     * This sentinel differs from every real value, so a factory that returns null still counts as
     * done.
     */
    private static final Object UNSET = new Object();

    private volatile Provider<?> factory;
    private volatile Object instance = UNSET;

    private LazyProvider(Provider<?> factory) {
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public static <T> Provider<T> of(Provider<?> factory) {
        // A provider that is already lazy is returned as it is, which avoids a second wrapper and
        // a second cache.
        return factory instanceof LazyProvider ? (Provider<T>) factory : new LazyProvider<T>(factory);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = instance;
        if (result == UNSET) {
            synchronized (this) {
                result = instance;
                if (result == UNSET) {
                    result = factory.get();
                    instance = result;
                    // Lets go of the factory once the instance is stored; later calls never reach
                    // it, because instance is no longer UNSET.
                    factory = null;
                }
            }
        }
        return (T) result;
    }
}
