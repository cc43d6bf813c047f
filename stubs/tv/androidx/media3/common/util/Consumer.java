// Stand-in for media3's androidx.media3.common.util.Consumer: takes one value (media3 hands event
// dispatchers and listeners through it).
package androidx.media3.common.util;

public interface Consumer<T> {
    void accept(T t);
}
