/*
 * Declares only a nested one-method interface that takes two nullable values and returns a
 * non-null Any.
 */
package app.events

/**
 * Callbacks keyed on a pair of values.
 */
interface TimeProvider {
    /** Chooses between two values; the result is the chosen comparison. */
    interface Comparator2 {
        fun compare(p0: Any?, p1: Any?): Any
    }
}
