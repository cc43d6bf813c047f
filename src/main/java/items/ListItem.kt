/*
 * unwrap returns the wrapped value and may return null.
 */
package items

/** A list row that wraps the value it shows. */
interface ListItem {
    fun unwrap(): Any?
}
