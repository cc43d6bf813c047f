/*
 * A data class, so equality and copy cover all five fields; only type and primaryText must be
 * passed, and the other texts default to null.
 */
package com.symerex.client.connect.core.util.metadata

/**
 * The texts a full-bleed tile shows for one kind of content: the primary line, up to two more,
 * and the description read out by accessibility services.
 */
data class FullBleedMetadata(
    val type: Type,
    val primaryText: String?,
    val secondaryText: String? = null,
    val tertiaryText: String? = null,
    val contentDescription: String? = null,
) {
    enum class Type { SERIES, NETWORK, MOVIE, EPISODE }
}
