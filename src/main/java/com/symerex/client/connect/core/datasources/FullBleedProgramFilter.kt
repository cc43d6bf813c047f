/*
 * Drops program items that have already ended; items of any other refTypeName always pass.
 */
package com.symerex.client.connect.core.datasources

internal object FullBleedProgramFilter : (ContentData) -> Boolean {
    override fun invoke(result: ContentData): Boolean {
        return when (result.refTypeName) {
            "program" -> !result.hasEnded()
            else -> true
        }
    }
}
