package functions;

/**
 * An action of no arguments (RxJava 1's Action0) under the name the Java callers give it.
 */
public interface Action extends rx.functions.Action0 {
}
