/*
 * Turns a Throwable into an empty list, returned plainly rather than inside an Observable like the
 * section fallbacks.
 */
package com.symerex.client.connect.core.search

import lambdas.Action

internal object SuggestionsErrorFallback : Action {
    override fun invoke(arg: Any?): Any {
        arg as Throwable
        return emptyList<Any>()
    }
}
