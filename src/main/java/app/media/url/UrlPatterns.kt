/*
 * Precompiled patterns: a lazy capture of each {...} placeholder's inner text, and whitespace plus
 * URL-reserved characters to strip.
 */
package app.media.url

import java.util.regex.Pattern

internal object UrlPatterns {
    private const val REGEX_URL_PLACEHOLDER = "\\{(.+?)\\}"
    val PLACEHOLDER_PATTERN: Pattern = Pattern.compile(REGEX_URL_PLACEHOLDER)
    val FORBIDDEN_CHARS: Regex = Regex("[\\s<>\"#%{}|\\\\^~\\[\\]`;/?:@=&]")
}
