/*
 * Query parameters for a paged REST request, with a path, cache settings, a "length" setter and an
 * "offset" read back from the stored params.
 */
package app.request2

import com.symerex.client.connect.core.util.QueryParams
import com.symerex.client.rest.MobiRestConnector

//Path, CacheTime, UseCache
//Length, Offset
open class PagedRequest(): QueryParams() {
    var path: String? = null
    open var cacheTime: String? = MobiRestConnector.CACHE_TIME_DEFAULT
    open var useCache = true
    open val offset: Int?
        get() = params.get("offset")?.toInt()
    fun setLength(length: Int?) {
        putValue("length", length.toString(), false)
    }
}
