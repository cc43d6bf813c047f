/*
 * Zero-argument action that tells the model's listener, if one is set, that the search was
 * cleared.
 */
package com.symerex.client.connect.core.search

import functions.Action

class SearchClearAction(private val model: SearchModel) : Action {
    override fun call() {
        model.listener?.onSearchCleared()
    }
}
