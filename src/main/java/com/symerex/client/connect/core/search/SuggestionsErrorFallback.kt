package com.symerex.client.connect.core.search

import functions.Action

/**
 * On error, suggestions become an empty list, not a section.
 */
internal object SuggestionsErrorFallback : Action {
    override fun invoke(arg: Any?): Any {
        arg as Throwable
        return emptyList<Any>()
    }
}
