/*
 * A paged request that carries a free-text query, empty by default.
 */
package com.symerex.client.connect.core.datasources

import app.request2.PagedRequest

class SearchQuery : app.request2.PagedRequest() {

    @JvmField
    var query = ""
}
