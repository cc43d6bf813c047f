/*
 * An unchecked exception that carries a numeric code. With no arguments the code is 0 and the
 * message is null.
 */
package com.symerex.client.mediaengine

/** A failure of the media engine, with the engine's error code. */
open class MediaException @JvmOverloads constructor(private val errorCode: Long = 0L, message: String? = null) : RuntimeException(message) {
    fun getErrorCode(): Long = errorCode
}
