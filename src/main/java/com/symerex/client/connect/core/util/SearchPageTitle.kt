/*
 * Keeps the text before the first comma, and capitalises each space-separated word while
 * collapsing repeated spaces.
 */
package com.symerex.client.connect.core.util

object SearchPageTitle {
    fun firstSegment(key: String): String {
        return key.split(",").first()
    }

    fun toTitleCase(s: String): String {
        return s.split(" ").filter { it.isNotEmpty() }.joinToString(" ") { word ->
            word.replaceFirstChar { it.titlecase() }
        }.trim()
    }
}
