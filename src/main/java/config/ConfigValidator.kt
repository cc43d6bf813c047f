/*
 * Holds only a log tag; it declares no checks itself.
 */
package config

/** Checks of the client configuration; release builds skip them. */
object ConfigValidator {
    const val TAG = "ConfigValidator"
}
