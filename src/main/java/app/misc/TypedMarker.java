package app.misc;

/**
 * Marker interface.
 */
public interface TypedMarker<T> {
}
