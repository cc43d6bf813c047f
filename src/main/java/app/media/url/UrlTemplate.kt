package app.media.url

import android.net.Uri
import app.helpers.ConfigDecryptor
import java.util.regex.Matcher

object UrlTemplate {

    init {
        ConfigDecryptor()
    }

    /**
     * Fills a URL template given a set of values.
     *
     * @param values A map linking key names to values
     * @param template Template with keys to replace
     * @param opts Apply custom transformations to a values
     * @return Filled template
     */
    @JvmStatic
    fun fillTemplate(values: Map<String, String?>, template: String?, opts: Set<String>?): String? {
        // A null template gives null, not an empty string.
        if (template == null) return null
        val pattern = UrlPatterns.PLACEHOLDER_PATTERN  // Regex pattern for {...}
        val sb = StringBuffer()
        val matcher = pattern.matcher(template)

        // Fill every occurrence of {...} with values
        while (matcher.find()) {
            // Get key name from inside {} part of the string
            val key = matcher.group(1) ?: continue
            // Look up the value in [values], defaulting to empty
            var replacement: String = values[key] ?: ""
            if (opts?.isNotEmpty() == true) {
                // Supply the value through required transformations
                if (opts.contains("remove_special_chars")) {
                    // Stripping runs before encoding, so when both options are set the encoded
                    // value has no forbidden characters left.
                    replacement = UrlPatterns.FORBIDDEN_CHARS.replace(replacement, "")
                }
                if (opts.contains("triple_encode")) {
                    // Each pass encodes the "%" from the one before: a space becomes "%20", then
                    // "%2520", then "%252520".
                    var encoded = Uri.encode(replacement)
                    encoded = Uri.encode(encoded)
                    encoded = Uri.encode(encoded)
                    replacement = encoded
                }
            }
            // Quoting keeps "$" and "\" in values from being read as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement))
        }

        // Copies the text after the last placeholder; without it the template's tail is lost.
        matcher.appendTail(sb)

        return sb.toString()
    }
}
