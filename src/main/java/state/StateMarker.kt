/*
 * Equality is by identity, since equals is not overridden, so two markers with the same name are
 * still different.
 */
package state

/** A unique marker value, compared by identity; its name is what it prints as. */
class StateMarker @JvmOverloads constructor(private val name: String = "StateMarker") {
    override fun toString(): String = name
}
