package reactive;

/** A stream of values of type T (the type that app.data.source.ItemProvider hands out). */
public interface ValueStream<T> {
}
