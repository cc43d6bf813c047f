/*
 * Mutable holder pairing a nullable label with an enabled flag, false by default.
 */
package app.content

class StringFlagHolder(@JvmField var label: String?) {
    @JvmField var enabled = false
}
