/*
 * Generic single-method interface that returns a value of type T on demand.
 */
package com.symerex.client.connect.core.util;

public interface ValueSupplier<T> {

    public T get();
}
