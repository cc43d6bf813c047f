/*
 * Lazily reads colon-separated key-value lines from the build_config.txt asset into a map on the
 * first properties.value access. Kotlin's default lazy is synchronized, so the asset is parsed
 * once. getBuildUser returns the "build_user" entry or an empty string.
 */
package com.symerex.client.connect.core.util

import okio.BufferedSource
import com.symerex.client.connect.core.AppManager
import okio.buffer
import okio.source

object BuildKonfig {
    private const val VALUES_FILENAME = "build_config.txt"

    val properties: Lazy<Map<String, String>> = lazy { loadEntries() }

    private fun loadEntries(): Map<String, String> {
        val iStream = AppManager.getAppContext().assets.open(VALUES_FILENAME)
        val iSource = iStream.source().buffer()

        // Reads the next line without its line break, or null once the stream is exhausted
        fun BufferedSource.nextLine(): String? {
            // When no newline remains, indexOf has already buffered the rest of the source, so a
            // nonempty buffer is a last line without a break: "a:b\nc:d" yields "a:b", then "c:d",
            // then null.
            val newline = this.indexOf(10.toByte(), 0L, Long.MAX_VALUE)
            return when {
                newline == -1L && this.buffer.size != 0L -> {
                    val size = this.buffer.size
                    this.require(size)
                    this.buffer.readUtf8(size)
                }
                newline == -1L -> null
                else -> this.readUtf8Line()
            }
        }

        val map = HashMap<String, String>()
        while(true) {
            val line = iSource.nextLine() ?: break
            line.split(":")
                .also { map[it[0]] = it[1] }
        }

        return map
    }

    fun getBuildUser(): String {
        return properties.value["build_user"] ?: ""
    }
}
