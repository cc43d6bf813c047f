package com.symerex.client.connect.core.search.suggestion

import rx.n_2

/**
 * Wraps the whole suggestion list into a single reactive source built from that list.
 */
internal object ContentSuggestionMapper : (List<String?>) -> n_2<String?> {
    override fun invoke(contentSuggestions: List<String?>): n_2<String?> {
        return n_2.n(contentSuggestions)
    }
}
