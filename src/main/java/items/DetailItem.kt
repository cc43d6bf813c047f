/*
 * The one method, extract, returns the held value, which may be null.
 */
package items

/** A details entry that holds the value it describes. */
interface DetailItem {
    fun extract(): Any?
}
