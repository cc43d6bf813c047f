/*
 * Supplies items of type T as a ValueStream returned from get().
 */
package app.data.source;

import reactive.ValueStream;

public interface ItemProvider<T> {
    ValueStream<T> get();
}
