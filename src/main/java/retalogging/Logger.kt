/*
 * Logger2Impl implements this contract and sends each call on to its listener.
 */
package retalogging

/** The Reta SDK's log. */
interface Logger {
    fun info(message: String)
    fun debug(tag: String, message: String)
    fun logError(tag: String, message: String, e: Exception?)
}
