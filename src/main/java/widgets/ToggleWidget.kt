/*
 * Implementers switch between active and inactive through the single setActive call.
 */
package widgets

/** A view or control that can be switched active (DispatchRunnable kind 13 activates one). */
interface ToggleWidget {
    fun setActive(active: Boolean)
}
