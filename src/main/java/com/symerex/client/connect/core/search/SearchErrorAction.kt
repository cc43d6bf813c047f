/*
 * Casts its argument to Throwable and hands it to the model's listener, if one is set.
 */
package com.symerex.client.connect.core.search

import reactive.Action1

class SearchErrorAction(private val model: SearchModel) : Action1 {
    override fun call(arg: Any?) {
        arg as Throwable
        model.listener?.onSearchError(arg)
    }
}
