package com.symerex.client.connect.core.media.config

/**
 * Media quality label config model.
 */
data class MediaQualityLabelConfig(
    var biLabel: String = "",
    var shouldDisplay: Boolean = false,
    var displayTextKey: String = "",
    var accessibilityTextKey: String = ""
)
