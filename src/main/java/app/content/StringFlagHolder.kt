package app.content

/**
 * Mutable label paired with an on/off flag, used as the episode-info configuration for series
 * loading.
 */
class StringFlagHolder(var label: String) {
    var enabled = false
}
