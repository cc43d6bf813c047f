package app.media.url

import com.symerex.client.connect.core.log.EventLogger
import java.util.LinkedHashMap

/**
 * Player URL with extracted base and parameters.
 *
 * @property originalUrl Full URL
 * @property baseUrlPart Part of [originalUrl] before "?"
 * @property queryPart Part of [originalUrl] after "?"
 * @property queryParams URL parameters
 */
internal class MediaUrl(val originalUrl: String) {

    var baseUrlPart: String = ""
    var queryPart: String = ""
    var queryParams: LinkedHashMap<String, String> = LinkedHashMap()

    init {
        // Splitting original url by query param separator
        val parts = originalUrl.split("?")
        // split always returns at least one element, so this guard never fails; an empty url
        // yields an empty base.
        if (parts.isNotEmpty()) {
            baseUrlPart = parts[0]
        }
        if (parts.size > 1) {
            // Only the text between the first and second "?" is kept; anything after a second "?"
            // is dropped.
            queryPart = parts[1]
            val qpMap = LinkedHashMap<String, String>()

            // Splitting query params separated by &
            val queries = parts[1].split("&")
            for (query in queries) {
                // Splitting key and value of query param by =
                val qp = query.split("=", limit = 2)
                // Store params to map; a param without "=" gets an empty value
                qpMap[qp[0]] = qp.getOrElse(1) { "" }
            }
            // LinkedHashMap keeps parameters in their order in the url.
            queryParams = qpMap  // To keep order

            EventLogger.getInstance().logDebug("MediaUrl", "Manually parsed query params: $queryParams")
        }
        EventLogger.getInstance().logDebug("MediaUrl", "$this")
    }

    // Adding custom params to the url
    fun addParams(params: Map<String, String>) {
        for ((key, value) in params) {
            // Existing keys are overwritten in place and keep their position; new keys go at the
            // end.
            queryParams[key] = value
        }
    }

    override fun toString(): String {
        return "originalUrl: $originalUrl \n baseUrlPart: $baseUrlPart \n queryPart: $queryPart \n queryParams: $queryParams"
    }
}
