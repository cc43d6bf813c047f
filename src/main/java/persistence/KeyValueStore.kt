/*
 * Declares the two operations a store provides: read a name's text and write it.
 */
package persistence

/** Named texts kept across launches (terms, consent settings): read gives null for a name never written. */
interface KeyValueStore {
    fun read(name: String): String?
    fun write(name: String, text: String)
}
