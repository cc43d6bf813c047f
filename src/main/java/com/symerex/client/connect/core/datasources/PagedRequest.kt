package com.symerex.client.connect.core.datasources

/**
 * Immutable to callers: index and token can only be set through the constructor.
 */
class PagedRequest(index: Int, token: String?) {

    /**
     * Index of the requested page.
     */
    var index = 0
        private set

    /**
     * Continuation token for getting the page.
     */
    var token: String?
        private set

    init {
        this.index = index
        this.token = token
    }
}
