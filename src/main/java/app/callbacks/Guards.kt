/*
 * check returns nothing: a null argument throws, and a non-null one passes with no effect.
 */
package app.callbacks

/** Null checks for the dispatch branches: check throws NullPointerException for null. */
object Guards {
    @JvmStatic
    fun check(value: Any?) {
        java.util.Objects.requireNonNull(value)
    }
}
