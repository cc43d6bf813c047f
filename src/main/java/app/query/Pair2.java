/*
 * An empty generic type with two type parameters and no members.
 */
package app.query;

public final class Pair2<S, T> {
}
