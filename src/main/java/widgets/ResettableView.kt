/*
 * Recycled tile views implement reset to drop their earlier content before rebinding.
 */
package widgets

/** A recycled tile view that clears what it showed before it is bound again. */
interface ResettableView {
    fun reset()
}
