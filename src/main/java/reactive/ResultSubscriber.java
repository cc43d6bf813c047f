package reactive;

/** A stream's subscriber that handles each result, the end and the error itself. */
public abstract class ResultSubscriber<T> extends rx.Subscriber<T> {
}
