package com.symerex.client.connect.core.datasources

import rx.Observable
import rx.functions.Func0

/**
 * Switches the owner to its fallback source and loads from it.
 */
class DataSourceLoader(
    private val owner: ConditionalDataSource,
    private val input: FallbackCompositeRequest?
) : Func0<Observable<ContentData>> {
    /**
     * Switches the active source and key before loading, so later fetchContent calls keep using
     * the fallback.
     */
    override fun call(): Observable<ContentData> {
        val src = owner.fallbackSource
        owner.activeSource = src
        // A null composite request gives a null key for the fallback load.
        val req = input?.fallbackRequest
        owner.nextKey = req
        return src.load(req)
    }
}
