package functions;

/**
 * An action of one argument (RxJava 1's Action1) under the name the Java callers give it.
 */
public interface ValueAction extends rx.functions.Action1<Object> {
}
