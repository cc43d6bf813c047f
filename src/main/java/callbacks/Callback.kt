/*
 * Declares one method, release, that a holder calls to let go of what the callback keeps.
 */
package callbacks

/** A callback that holds something until it is released. */
interface Callback {
    fun release()
}
