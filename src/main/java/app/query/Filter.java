/*
 * A predicate over entities of type T that returns true for the ones it accepts.
 */
package app.query;

public interface Filter<T> {
    boolean accepts(T entity);
}
