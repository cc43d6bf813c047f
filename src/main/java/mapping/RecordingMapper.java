package mapping;

/**
 * A mapping function (RxJava 1's Func1) under the name its typed Java callers give it.
 */
public interface RecordingMapper<T, R> extends rx.functions.Func1<T, R> {
}
